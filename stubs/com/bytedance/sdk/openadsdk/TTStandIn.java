// Stand-in helper for the Pangle (TT) SDK stand-ins: test hooks (failing code ids, fill price), main-looper posting, plain ad views, and the base of the ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class TTStandIn {
    /** Error code of a load that finds no ad (the SDK's "no fill"). */
    public static final int NO_FILL = 20001;

    private static final Set<String> failingCodeIds = new HashSet<String>();
    private static int fillPrice = 0;
    private static int interactionType = 3;

    private TTStandIn() {
    }

    /** Loads for this code id fail from now on (until reset). */
    public static void failCodeId(String codeId) {
        failingCodeIds.add(codeId);
    }

    /** Price (in fen, as the SDK reports it under "price") given to the ads of later fills. */
    public static void setFillPrice(int price) {
        fillPrice = price;
    }

    /** Interaction type of the ads of later fills: 3 opens a landing page, 4 is an app download. */
    public static void setInteractionType(int type) {
        interactionType = type;
    }

    public static void reset() {
        failingCodeIds.clear();
        fillPrice = 0;
        interactionType = 3;
    }

    static boolean fills(String codeId) {
        return !TextUtils.isEmpty(codeId) && !failingCodeIds.contains(codeId);
    }

    static String noFillMessage(String codeId) {
        return "no ad for code id \"" + codeId + "\"";
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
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

    /** Runs the show sequence (posted) once the view is first attached to a window. */
    static void onFirstAttach(View view, final Runnable showSequence) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(showSequence);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Base of the ad stand-ins: keeps the code id and price, validity, and the bidding notices. */
    public abstract static class Ad {
        final AdSlot adSlot;
        final int price;
        boolean shown;
        boolean destroyed;
        /** The bidding notices the ad was given, for a test to read. */
        public Double winPrice;
        public Double bidPrice;
        public Double lossPrice;
        public String lossReason;
        public String lossWinBidder;

        Ad(AdSlot adSlot) {
            this.adSlot = adSlot;
            this.price = fillPrice;
        }

        public String getCodeId() {
            return adSlot.getCodeId();
        }

        /** True until the ad has been shown or destroyed. */
        public boolean isValid() {
            return !shown && !destroyed;
        }

        public Map<String, Object> getMediaExtraInfo() {
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("price", price);
            return info;
        }

        /**
         * Win, setPrice and loss only record their arguments for a test to read, while the real
         * SDK reports them on.
         */
        public void win(Double auctionPrice) {
            winPrice = auctionPrice;
        }

        public void setPrice(Double price) {
            bidPrice = price;
        }

        public void loss(Double auctionPrice, String lossReason, String winBidder) {
            this.lossPrice = auctionPrice;
            this.lossReason = lossReason;
            this.lossWinBidder = winBidder;
        }

        public int getInteractionType() {
            // 3: opens a landing page, 4: a download
            return interactionType;
        }

        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }
}
