// Stand-in for the GDT SDK's com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo: the app details of an app ad.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {
    String getAppName();
}
