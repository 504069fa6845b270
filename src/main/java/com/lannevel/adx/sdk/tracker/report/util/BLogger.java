/*
 * Every method checks AdTool's debug flag at call time, so changing the flag takes effect on the
 * next call. Messages pass through String.valueOf, so a null message prints "null".
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;

/**
 * Logcat output of the SDKs: printed in debug mode (AdTool.isDebug), or always when the caller
 * passes force = true.
 */
public final class BLogger {

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean force) {
        if (force || AdTool.getAdTool().isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Unlike d and e, info output has no force overload and depends on debug mode alone.
     */
    public static void i(String tag, String msg) {
        if (AdTool.getAdTool().isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean force) {
        if (force || AdTool.getAdTool().isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
