// Stand-in for the Pangle (TT) SDK's TTRewardVideoAd: a filled rewarded video with its price and bidding notices; showing it plays through show, video complete, reward and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTRewardVideoAd extends TTStandIn.Ad {
    private RewardAdInteractionListener interactionListener;

    TTRewardVideoAd(AdSlot adSlot) {
        super(adSlot);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        RewardAdInteractionListener listener = interactionListener;
        if (listener != null) {
            // Every callback fires at once on the calling thread, and the reward is always granted
            // with amount 1, while the real ad first plays its video in its own screen.
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onAdClose();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }
}
