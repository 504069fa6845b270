// Stand-in for the Kuaishou (KS) SDK's KsAdSDK: init and start always succeed; the load manager exists once init has run.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    static Context context;
    public static SdkConfig config;
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        KsAdSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        KsAdSDK.config = config;
        loadManager = new KsLoadManager();
    }

    /**
     * Always reports success at once; the Kuaishou SDK's start can fail and then calls onFail.
     */
    public static void start() {
        if (config != null && config.startCallback != null) {
            config.startCallback.onSuccess();
        }
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
