// Test control for the Baidu (com.baidu.mobads.sdk.api) stand-ins, not a Baidu class: the price of the next fills; the empty unit id fails.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class StandIn {
    /** Error code of a load that does not fill. */
    public static final int NO_AD = 40001;
    public static final int DEFAULT_PRICE = 100;
    private static int price = DEFAULT_PRICE;

    private StandIn() {
    }

    /** The ecpm (in cents) of the ads filled from now on. */
    public static void setPrice(int ecpm) {
        price = ecpm;
    }

    public static void reset() {
        price = DEFAULT_PRICE;
    }

    public static int price() {
        return price;
    }

    /** Why a load for this unit id fails, or null when it fills. */
    public static String failure(String unitId) {
        return TextUtils.isEmpty(unitId) ? "empty unit id" : null;
    }

    /** Runs the callbacks on the main looper, as the SDK answers. */
    public static void post(Runnable callbacks) {
        new Handler(Looper.getMainLooper()).post(callbacks);
    }
}
