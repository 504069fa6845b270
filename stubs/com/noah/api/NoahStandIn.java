// Stand-in helper for the Noah SDK stand-ins: test hooks (failing slot keys, fill price), main-looper posting, plain ad views, and the base of the ads.
package com.noah.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class NoahStandIn {
    /** Error code of a load that finds no ad. */
    public static final int NO_FILL = 1001;

    private static final Set<String> failingSlotKeys = Collections.synchronizedSet(new HashSet<String>());
    private static volatile int fillPrice = 0;

    private NoahStandIn() {
    }

    /** Loads for this slot key fail from now on (until reset). */
    public static void failSlotKey(String slotKey) {
        failingSlotKeys.add(slotKey);
    }

    /** Price (in fen) given to the ads of later fills. */
    public static void setFillPrice(int price) {
        fillPrice = price;
    }

    public static void reset() {
        failingSlotKeys.clear();
        fillPrice = 0;
    }

    static boolean fills(String slotKey) {
        return !TextUtils.isEmpty(slotKey) && !failingSlotKeys.contains(slotKey);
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

    /** Base of the ad stand-ins: keeps the slot key and price, validity, and the bidding notice. */
    public abstract static class Ad {
        final String slotKey;
        final Context context;
        final int price;
        boolean shown;
        private Boolean noticeWin;
        private int noticePrice;
        private int noticeReason;
        private BiddingInfoList noticeBiddingInfos;

        Ad(String slotKey, Context context) {
            this.slotKey = slotKey;
            this.context = context;
            this.price = fillPrice;
        }

        public String getSlotKey() {
            return slotKey;
        }

        public double getPrice() {
            return price;
        }

        /** True until the ad has been shown. */
        public boolean isValid() {
            return !shown;
        }

        void recordNotice(boolean win, int price, int reason, BiddingInfoList biddingInfos) {
            this.noticeWin = win;
            this.noticePrice = price;
            this.noticeReason = reason;
            this.noticeBiddingInfos = biddingInfos;
        }

        /** True for a win notice, false for a loss notice, null before either. */
        public Boolean getNoticeWin() {
            return noticeWin;
        }

        public int getNoticePrice() {
            return noticePrice;
        }

        public int getNoticeReason() {
            return noticeReason;
        }

        public BiddingInfoList getNoticeBiddingInfos() {
            return noticeBiddingInfos;
        }
    }
}
