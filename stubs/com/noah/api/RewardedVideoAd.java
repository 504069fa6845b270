// Stand-in for the Noah SDK's RewardedVideoAd: a load answers on the main looper with an ad carrying its price, a session id and the bidding notice; showing it plays through shown, video start and end, reward and close.
package com.noah.api;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public final class RewardedVideoAd extends NoahStandIn.Ad {
    private static final AtomicInteger sessionCounter = new AtomicInteger();

    private final String sessionId;
    private final AdListener listener;

    private RewardedVideoAd(String slotKey, Context context, AdListener listener) {
        super(slotKey, context);
        this.listener = listener;
        this.sessionId = slotKey + "-" + sessionCounter.incrementAndGet();
    }

    /** Fills one ad for a slot key that is set and not marked failing (NoahStandIn), else an error. */
    public static void getAd(final Context context, final String slotKey, final AdListener listener) {
        NoahStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!NoahStandIn.fills(slotKey)) {
                    listener.onAdError(NoahStandIn.noFill(slotKey));
                    return;
                }
                listener.onAdLoaded(new RewardedVideoAd(slotKey, context != null ? context : NoahSdk.context, listener));
            }
        });
    }

    public void show(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        NoahStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(RewardedVideoAd.this);
                listener.onVideoStart(RewardedVideoAd.this);
                listener.onVideoEnd(RewardedVideoAd.this);
                listener.onRewarded(RewardedVideoAd.this);
                listener.onAdClosed(RewardedVideoAd.this);
            }
        });
    }

    public String getSessionId() {
        return sessionId;
    }

    public void sendNotification(boolean win, int price, int reason, BiddingInfoList biddingInfos) {
        recordNotice(win, price, reason, biddingInfos);
    }

    public interface AdListener {
        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onAdShown(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onAdLoaded(RewardedVideoAd ad);

        void onAdError(AdError error);
    }
}
