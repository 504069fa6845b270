/*
 * Both methods are identical: each writes the message at debug priority under the given tag.
 */
package com.melneza.baseutils;

import android.util.Log;

/**
 * Debug log helper; {@code d} and {@code log} are the two names the app's code calls.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
