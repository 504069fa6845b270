/*
 * Contract for a draw video ad: getters expose its text, media urls and identifiers, setters
 * attach listeners for interaction, downloads and video playback, and destroy ends its use.
 * DrawVideoAdListener receives the loaded ads. When called from AdxManager.loadDrawVideoAd after a
 * reply, it runs on the main looper and gets one ad per bid that passed the native-ad filter.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * An ADX draw (full-screen feed) video ad (impl.DrawVideoAdImpl).
 */
public interface LiquidDrawVideoAd {

    String getId();

    int getType();

    View getView();

    String getActiveText();

    void startVideo();

    String getTitle();

    String getDescription();

    double getDuration();

    String getIconUrl();

    String getVideoUrl();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    void render();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    void setVideoCallbackListener(VideoCallbackListener callbackListener);

    void setCanInterruptVideoPlay(boolean interrupt);

    void destroy();

    interface InteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoCallbackListener {

        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);
    }

    interface DrawVideoAdListener {

        void onError(int code, String message);

        /**
         * Never empty when called from loadDrawVideoAd, since an empty result is reported through
         * onError as ERROR_NO_AD.
         */
        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}
