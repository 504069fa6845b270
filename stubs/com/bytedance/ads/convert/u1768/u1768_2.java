// Stand-in for the Pangle conversion (AppLog) SDK's init config (obfuscated name): takes the debug and feature switches and the OAID provider.
package com.bytedance.ads.convert.u1768;

import com.bytedance.ads.convert.u75c.u75c_2;

public class u1768_2 {
    public void ᝨ(boolean debug) {
    }

    public void ݜ(boolean enabled) {
    }

    public void ᜥ(boolean enabled) {
    }

    public void ᝨ(u75c_2 oaidProvider) {
    }
}
