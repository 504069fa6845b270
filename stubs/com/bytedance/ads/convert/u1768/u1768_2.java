// Stand-in for the Pangle conversion (AppLog) SDK's init config (obfuscated name): debug and feature switches and the OAID provider.
package com.bytedance.ads.convert.u1768;

import com.bytedance.ads.convert.u75c.u75c_2;

public class u1768_2 {
    boolean debug;
    boolean switchOne;
    boolean switchTwo;
    u75c_2 oaidProvider;

    public void ᝨ(boolean debug) {
        this.debug = debug;
    }

    public void ݜ(boolean enabled) {
        this.switchOne = enabled;
    }

    public void ᜥ(boolean enabled) {
        this.switchTwo = enabled;
    }

    public void ᝨ(u75c_2 oaidProvider) {
        this.oaidProvider = oaidProvider;
    }
}
