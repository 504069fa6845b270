package com.danikula.videocache;

/**
 * Argument checks.
 */
final class u1a4e {

    private u1a4e() {
    }

    // Returns the reference, or throws NullPointerException when it is null.
    static <T> T ᝨ(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
