/*
 * Declares the interstitial ad. It exposes AdInfo, cpm, id, source, title, type, waterfall order,
 * cache time and validity, along with render, resume and release. It also holds accessors for each
 * network's interstitial object. Show, click, close and render results go through
 * InteractionListener. Loading reports a list of ads, or an error code and message.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/**
 * 插屏广告
 */
public interface UnionInteractionAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getCpm();

    String getId();

    String getSource();

    String source();

    String getTitle();

    int getType();

    String getWfSort();

    boolean isValid();

    void render();

    void resume();

    void release();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    /**
     * TT's object is a TTFullScreenVideoAd and the Kuaishou one has a getter only. GDT and Baidu
     * objects have both getter and setter.
     */
    TTFullScreenVideoAd getTTFullScreenVideoAd();

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedInterstitialAD);

    KsInterstitialAd getKsInterstitialAd();

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd expressInterstitialAd);

    /**
     * 插屏展示过程回调
     */
    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);

        /**
         * Render success reports the rendered width and height alongside the view.
         */
        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * 插屏加载回调
     */
    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> ads);
    }
}
