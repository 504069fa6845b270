// Stand-in for Bouncy Castle's int helpers (obfuscated org.bouncycastle.util.uf52): rotate an int left.
package org.bouncycastle.util;

public final class uf52 {
    private uf52() {
    }

    public static int ᝨ(int value, int distance) {
        return Integer.rotateLeft(value, distance);
    }
}
