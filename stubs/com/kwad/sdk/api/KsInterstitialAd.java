// Stand-in for the Kuaishou (KS) SDK's KsInterstitialAd: showing it plays through show, video start, video end, close and page dismiss.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsInterstitialAd extends KsStandIn.Ad {
    private AdInteractionListener interactionListener;

    KsInterstitialAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Shows no dialog; the whole callback run fires at once, whereas the Kuaishou SDK spreads it
     * over playback.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig videoPlayConfig) {
        if (!isAdEnable()) {
            return;
        }
        shown = true;
        AdInteractionListener listener = interactionListener;
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onAdClosed();
            listener.onPageDismiss();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();

        void onVideoPlayEnd();

        void onVideoPlayStart();
    }
}
