// Stand-in for the Kuaishou (KS) SDK's KsRewardVideoAd: a filled rewarded video with its eCPM and bidding notices; showing it plays through video start, video end, reward and page dismiss.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsRewardVideoAd extends KsStandIn.Ad {
    private RewardAdInteractionListener interactionListener;

    KsRewardVideoAd(KsScene scene) {
        super(scene);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Grants the reward at once without playing video; the Kuaishou SDK verifies it only after the
     * user has watched.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig videoPlayConfig) {
        if (!isAdEnable()) {
            return;
        }
        shown = true;
        RewardAdInteractionListener listener = interactionListener;
        if (listener != null) {
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
            listener.onPageDismiss();
        }
    }

    public interface RewardAdInteractionListener {
        void onPageDismiss();

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
