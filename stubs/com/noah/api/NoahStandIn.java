// Stand-in helper for the Noah SDK stand-ins: main-looper posting, plain ad views, and the base of the ads.
package com.noah.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class NoahStandIn {
    /** Error code of a load that finds no ad. */
    public static final int NO_FILL = 1001;

    private NoahStandIn() {
    }

    static boolean fills(String slotKey) {
        return !TextUtils.isEmpty(slotKey);
    }

    static AdError noFill(String slotKey) {
        return new AdError(NO_FILL, "no ad for slot key \"" + slotKey + "\"");
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A plain view standing for an ad's creative; width and height in px or a LayoutParams constant. */
    static TextView newAdView(Context context, String label, int width, int height) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    /** Base of the ad stand-ins: keeps the slot key, validity, and the bidding notice. */
    public abstract static class Ad {
        final String slotKey;
        final Context context;
        boolean shown;
        /** The bidding notice the ad was given (win true, loss false, null before either), for a test to read. */
        public Boolean noticeWin;
        public int noticePrice;
        public int noticeReason;

        Ad(String slotKey, Context context) {
            this.slotKey = slotKey;
            this.context = context;
        }

        /** The stand-in's ads are priced 0. */
        public double getPrice() {
            return 0;
        }

        /** True until the ad has been shown. */
        public boolean isValid() {
            return !shown;
        }

        void recordNotice(boolean win, int price, int reason) {
            this.noticeWin = win;
            this.noticePrice = price;
            this.noticeReason = reason;
        }
    }
}
