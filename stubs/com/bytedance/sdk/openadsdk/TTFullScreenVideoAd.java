// Stand-in for the Pangle (TT) SDK's TTFullScreenVideoAd: showing it plays through show, video complete and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTFullScreenVideoAd extends TTStandIn.Ad {
    private FullScreenVideoAdInteractionListener interactionListener;

    TTFullScreenVideoAd(AdSlot adSlot) {
        super(adSlot);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        FullScreenVideoAdInteractionListener listener = interactionListener;
        if (listener != null) {
            // Show, complete and close fire at once on the calling thread, and the activity and
            // scene are ignored, while the real ad opens its own screen and closes when the user
            // leaves it.
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        }
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String customScene) {
        showFullScreenVideoAd(activity);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
