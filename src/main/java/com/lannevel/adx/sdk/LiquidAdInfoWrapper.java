/*
 * Immutable holder of one string, the uuid, passed to the LiquidInteraction callbacks.
 */
package com.lannevel.adx.sdk;

/**
 * Names the ADX ad a feed show or click is about.
 */
public final class LiquidAdInfoWrapper {

    private final String uuid;

    public LiquidAdInfoWrapper(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
