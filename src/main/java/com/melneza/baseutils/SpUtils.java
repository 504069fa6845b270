/*
 * Stores the application context statically. Each call opens the named file in private mode, so
 * different file names keep separate key sets. put uses apply, which updates the in-memory values
 * at once and writes to disk in the background.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in named preference files (e.g. "file_user_data"). {@link #init(Context)} runs once at
 * the start, before any get or put.
 */
public class SpUtils {
    /**
     * Stays null until init runs; any get or put before that throws a NullPointerException in
     * prefs.
     */
    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept so the static field never holds on to an activity.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean get(String file, String key, boolean defaultValue) {
        return prefs(file).getBoolean(key, defaultValue);
    }

    public static String get(String file, String key, String defaultValue) {
        return prefs(file).getString(key, defaultValue);
    }

    public static void put(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }
}
