/*
 * Creates ValueSet objects through a static factory that hides the constructor; every build() call
 * returns a new implementation object that holds no values.
 */
package com.bykv.result;

import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Builds a ValueSet; with nothing put in, build() gives an empty set.
 */
public class ValueSetBuilder {

    private ValueSetBuilder() {
    }

    public static final ValueSetBuilder create() {
        return new ValueSetBuilder();
    }

    public ValueSet build() {
        // The builder keeps no state, so one builder can be reused and each call yields a distinct
        // object.
        return new ValueSetImpl();
    }

    private static final class ValueSetImpl implements ValueSet {
    }
}
