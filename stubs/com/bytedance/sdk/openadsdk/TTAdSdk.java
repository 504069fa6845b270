// Stand-in for the Pangle (TT) SDK's TTAdSdk: init and start always succeed.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    static Context context;
    private static final TTAdManager adManager = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        // The config is ignored here, while the real SDK reads its app settings from it.
        TTAdSdk.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void start(Callback callback) {
        if (callback != null) {
            // Start always reports success at once, on the calling thread, while the real SDK can
            // answer through fail.
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
