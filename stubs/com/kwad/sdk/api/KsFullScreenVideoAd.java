// Stand-in for the Kuaishou (KS) SDK's KsFullScreenVideoAd: showing it plays through video start, video end and page dismiss.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsFullScreenVideoAd extends KsStandIn.Ad {
    private FullScreenVideoAdInteractionListener interactionListener;

    KsFullScreenVideoAd(KsScene scene) {
        super(scene);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Opens no activity and plays nothing; the callbacks fire at once in a row, unlike the
     * Kuaishou SDK.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig videoPlayConfig) {
        if (!isAdEnable()) {
            return;
        }
        shown = true;
        FullScreenVideoAdInteractionListener listener = interactionListener;
        if (listener != null) {
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        }
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
