// Stand-in for the Pangle conversion (AppLog) SDK's OAID provider (names from use, the SDK's own are obfuscated).
package com.bytedance.ads.convert;

public abstract class OaidProvider {
    /** Returns the OAID. */
    public abstract String getOaid();
}
