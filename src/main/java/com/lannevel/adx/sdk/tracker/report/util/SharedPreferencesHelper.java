/*
 * Lazily built singleton over one private preferences file. Getters read synchronously, and
 * setters use apply, which updates memory at once and writes to disk asynchronously.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDKs' own preferences file ("lannevel_adx_sdk").
 */
public final class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;
    /**
     * Kept only to compare against the application context of the next caller.
     */
    private final Context appContext;
    private final SharedPreferences sp;

    private SharedPreferencesHelper(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences("lannevel_adx_sdk", Context.MODE_PRIVATE);
    }

    /**
     * One helper per application context.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance, while a helper obtained earlier
        // keeps its own context. The same context always gets the existing instance back.
        if (instance == null || instance.appContext != appContext) {
            instance = new SharedPreferencesHelper(appContext);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
