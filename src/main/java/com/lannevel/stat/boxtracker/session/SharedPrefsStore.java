/*
 * Lazily creates one shared wrapper around the app's private preferences file, which is named
 * after the package, and reads string values from it.
 */
package com.lannevel.stat.boxtracker.session;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore {

    private static SharedPreferences preferences;
    private static SharedPrefsStore instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls ignore
     * their context.
     */
    public static synchronized SharedPrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsStore(context);
        }
        return instance;
    }

    private SharedPrefsStore(Context context) {
        String packageName = context.getPackageName();
        preferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        synchronized (preferences) {
            // A missing key yields an empty string.
            return preferences.getString(key, "");
        }
    }
}
