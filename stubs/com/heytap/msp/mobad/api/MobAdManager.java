// Stand-in for the Oppo SDK's com.heytap.msp.mobad.api.MobAdManager: init always succeeds.
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        // Init reports success at once on the calling thread whatever the app id, while the real
        // SDK needs a valid one.
        listener.onSuccess();
    }

    public void exit(Activity activity) {
    }
}
