// Test control for the Oppo (com.heytap.msp.mobad.api) stand-ins, not an Oppo class: unit ids that fail to load and the price of the next fills.
package com.heytap.msp.mobad.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class StandIn {
    /** Error code of a load that does not fill. */
    public static final int NO_AD = 10003;
    public static final int DEFAULT_PRICE = 100;
    private static final Set<String> failingUnits = new HashSet<>();
    private static int price = DEFAULT_PRICE;

    private StandIn() {
    }

    /** Loads for this unit id fail from now on. */
    public static void failUnit(String unitId) {
        failingUnits.add(unitId);
    }

    /** The ecpm (in cents) of the ads filled from now on. */
    public static void setPrice(int ecpm) {
        price = ecpm;
    }

    public static void reset() {
        failingUnits.clear();
        price = DEFAULT_PRICE;
    }

    public static int price() {
        return price;
    }

    /** Why a load for this unit id fails, or null when it fills. */
    public static String failure(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return "empty unit id";
        }
        return failingUnits.contains(unitId) ? "no ad for unit " + unitId : null;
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
