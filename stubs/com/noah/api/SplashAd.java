// Stand-in for the Noah SDK's SplashAd: a load answers on the main looper; showing puts a plain view in the container and fires show, then time over; a click on it is an ad click.
package com.noah.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.noah.replace.ISplashRewardListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SplashAd extends NoahStandIn.Ad {
    private static final AtomicInteger adCounter = new AtomicInteger();

    private final AdListener listener;
    private final String adId;

    private SplashAd(String slotKey, Context context, AdListener listener) {
        super(slotKey, context);
        this.listener = listener;
        this.adId = slotKey + "-" + adCounter.incrementAndGet();
    }

    /**
     * Fills one ad for a slot key that is set and not marked failing (NoahStandIn), else an error.
     * The project passes null as the second argument.
     */
    public static void getAd(final Context context, Object requestInfo, final String slotKey, final AdListener listener) {
        NoahStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!NoahStandIn.fills(slotKey)) {
                    listener.onAdError(NoahStandIn.noFill(slotKey));
                    return;
                }
                listener.onAdLoaded(new SplashAd(slotKey, context != null ? context : NoahSdk.context, listener));
            }
        });
    }

    public String getAdId() {
        return adId;
    }

    public String getOriginData() {
        return "{\"slotKey\":\"" + slotKey + "\",\"adId\":\"" + adId + "\"}";
    }

    public void showSplashAd(ViewGroup container) {
        if (!isValid()) {
            return;
        }
        shown = true;
        View view = NoahStandIn.newAdView(container.getContext(), "Noah splash " + slotKey,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(SplashAd.this);
            }
        });
        container.addView(view);
        listener.onAdShown(this);
        listener.onAdTimeOver(this);
    }

    public void sendNotification(boolean win, int price, int reason, BiddingInfoList biddingInfos) {
        recordNotice(win, price, reason, biddingInfos);
    }

    public interface AdListener {
        void onAdLoaded(SplashAd ad);

        void onAdError(AdError error);

        void onAdClicked(SplashAd ad);

        void onAdShown(SplashAd ad);

        void onAdReward(ISplashRewardListener rewardListener);

        void onAdSkip(SplashAd ad);

        void onAdTimeOver(SplashAd ad);

        void onSplashLpShow(boolean show);

        void onInterceptClick(int type, Map<String, String> extras);

        void onAdExtraStat(int type, String key, Map<String, String> extras);
    }
}
