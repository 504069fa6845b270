// Stand-in for the Pangle conversion (AppLog) SDK's init config (names from use, the SDK's own are obfuscated): takes the debug and feature switches and the OAID provider.
package com.bytedance.ads.convert;

public class ConvertConfig {
    public void setDebug(boolean debug) {
    }

    public void setSwitchOne(boolean enabled) {
    }

    public void setSwitchTwo(boolean enabled) {
    }

    public void setOaidProvider(OaidProvider oaidProvider) {
    }
}
