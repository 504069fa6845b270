// Stand-in for Bouncy Castle's array helpers (obfuscated org.bouncycastle.util.u1768_2): copy, compare and hash an int[].
package org.bouncycastle.util;

import java.util.Arrays;

public final class u1768_2 {
    private u1768_2() {
    }

    public static int[] ݜ(int[] data) {
        return data == null ? null : data.clone();
    }

    public static boolean ᝨ(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    public static int ᝨ(int[] data) {
        return Arrays.hashCode(data);
    }
}
