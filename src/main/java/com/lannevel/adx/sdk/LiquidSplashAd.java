/*
 * Contract for a splash ad that supplies its own view and reports click, show, skip and timer end
 * through InteractionListener. SplashAdListener hears the load result: one ad built from the first
 * usable bid, or an error code and message.
 */
package com.lannevel.adx.sdk;

import android.view.View;

/**
 * An ADX splash ad (impl.SplashAdImpl).
 */
public interface LiquidSplashAd {

    View getView();

    int getType();

    String getUuid();

    String getExtraInfo();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    interface InteractionListener {

        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface SplashAdListener {

        void onError(int code, String message);

        void onLoad(LiquidSplashAd ad);
    }
}
