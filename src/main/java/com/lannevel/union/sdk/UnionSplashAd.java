/*
 * Declares the splash ad. It exposes AdInfo, cpm, id, waterfall order, cache time, validity and
 * source, and renders into a container. It also holds accessors for each network's splash object
 * or view. Show, click, skip and time-over go through InteractionListener. Loading delivers one
 * ad, or an error code and message, and also carries the zoom-out callbacks.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.qq.e.ads.splash.SplashAD;

/**
 * 开屏广告
 */
public interface UnionSplashAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getCpm();

    String getId();

    String getWfSort();

    boolean isValid();

    String source();

    /** 把广告渲染进容器，渲染不了返回false */
    boolean render(ViewGroup container);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener interactionListener);

    /**
     * TT's and Kuaishou's splash objects have getters only. GDT, Baidu, Noah and the vivo view can
     * be set as well.
     */
    CSJSplashAd getTTSplashAd();

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAD);

    KsSplashScreenAd getKsSplashAd();

    SplashAd getBdSplashAd();

    void setBdSplashAd(SplashAd splashAd);

    com.noah.api.SplashAd getNoahSplashAd();

    void setNoahSplashAd(com.noah.api.SplashAd splashAd);

    View getVivoSplashView();

    void setVivoSplashAdView(View view);

    /**
     * 开屏展示过程回调
     */
    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * 开屏加载回调
     */
    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);

        void onZoomOut();

        /**
         * This is asked of the load listener, so the caller decides whether zoom-out is supported.
         */
        boolean isSupportZoomOut();
    }
}
