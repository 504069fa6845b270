// Stand-in helper for the Oppo (com.heytap.msp.mobad.api) stand-ins, not an Oppo class: main-looper answers, the fill price and the empty unit id that fails.
package com.heytap.msp.mobad.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class StandIn {
    /** Error code of a load that does not fill. */
    public static final int NO_AD = 10003;

    private StandIn() {
    }

    /** The ecpm (in cents) of every fill. */
    public static int price() {
        return 100;
    }

    /** Why a load for this unit id fails, or null when it fills. */
    public static String failure(String unitId) {
        return TextUtils.isEmpty(unitId) ? "empty unit id" : null;
    }

    /** Runs the callbacks on the main looper, as the SDK answers. */
    public static void post(Runnable callbacks) {
        new Handler(Looper.getMainLooper()).post(callbacks);
    }

    /** A win or loss notice as a map, from alternating keys and values. */
    public static Map<String, Object> notice(Object... keysAndValues) {
        Map<String, Object> notice = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            notice.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return notice;
    }
}
