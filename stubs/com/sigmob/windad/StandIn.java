// Stand-in helper for the Sigmob (com.sigmob.windad) stand-ins, not a Sigmob class: main-looper answers, the fill price and the empty unit id that fails.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;


public final class StandIn {
    /** Error code of a load that does not fill. */
    public static final int NO_AD = 600100;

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
}
