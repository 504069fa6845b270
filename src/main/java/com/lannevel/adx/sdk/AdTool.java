/*
 * Acts as a process-wide singleton: the eager INSTANCE is the only object, and its fields stay
 * null or false until init runs. Each init builds a new AdxManager, starts that manager's config
 * fetch and then requests SLS credentials. The getters return only what init stored.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.sls.SlsManager;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Entry of the ADX SDK: holds the application context, debug flag, and the manager
 * that fetches the server's ad config and loads the exchange's own ads. init must run first.
 */
public final class AdTool {

    private static final String TAG = "ADX_LOG";
    private static final AdTool INSTANCE = new AdTool();

    private Context context;
    private boolean debug;
    private AdxManager adxManager;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    /**
     * Stores the application context, fetches the ad config from the ADX server (the listener,
     * which may be null, hears the outcome on the main looper) and asks for the SLS credentials.
     */
    public void init(Context context, String appId, boolean debug, AdxManager.InitListener listener) {
        // The application context is kept rather than the caller's context, so the singleton does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
        this.debug = debug;
        BLogger.d(TAG, "ADX SDK初始化 appId=" + appId);
        // A second init replaces the manager, so callers that still hold the old one keep reading
        // the old config.
        adxManager = new AdxManager(this.context, appId);
        adxManager.fetchConfig(listener);
        refreshSLSToken(this.context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDeviceId() {
        // Before init, context is null and is passed on to GlobalConfig as null.
        return GlobalConfig.getDeviceId(context);
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    /**
     * Asks the server for fresh SLS credentials; SlsManager caches the config it gets.
     */
    public void refreshSLSToken(Context context) {
        // The callback only logs; the credentials it receives are not stored here.
        SlsManager.requestSlsConfig(context, new SlsManager.SlsConfigCallback() {
            @Override
            public void slsConfigCallback(String accessKeyId, String accessKeySecret, String securityToken) {
                BLogger.d(SlsManager.TAG, "sls凭证已更新");
            }
        });
    }
}
