// Stand-in for the Pangle conversion (AppLog) SDK's OAID provider (obfuscated name).
package com.bytedance.ads.convert.u75c;

public abstract class u75c_2 {
    /** Returns the OAID. */
    public abstract String ᝨ();
}
