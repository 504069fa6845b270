/*
 * Declares the feed ad. It exposes AdInfo, source, type, title, cpm, cache time, waterfall order
 * and the view to show, plus click views, render, resume and release. It also holds typed
 * accessors for the underlying network objects, so rendering code can reach each network's own
 * API. Show and click events go through InteractionListener, and the dislike flow goes through
 * DislikeCallback. Loading reports a list of ads, or an error code and message.
 */
package com.lannevel.union.sdk;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * 信息流广告
 */
public interface UnionFeedAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String source();

    String getSource();

    int getType();

    String getTitle();

    String getCpm();

    String getCacheTime();

    String getWfSort();

    boolean isValid();

    View getView();

    void setClickViews(List<View> clickViews);

    void render();

    void resume();

    void release();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener interactionListener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback dislikeCallback);

    /**
     * Getter and setter pairs for the network objects. Noah's NativeAd and the ExpressResponse
     * have getters only, so this interface cannot set them.
     */
    TTNativeExpressAd getTtNativeExpressAd();

    void setTtNativeExpressAd(TTNativeExpressAd nativeExpressAd);

    NativeExpressADView getGdtExpressFeedAd();

    void setGdtExpressFeedAd(NativeExpressADView nativeExpressADView);

    NativeAd getNoahFeedAd();

    KsFeedAd getKsFeedAd();

    void setKsFeedAd(KsFeedAd feedAd);

    NativeResponse getSspFeedAd();

    void setSspFeedAd(NativeResponse ad);

    ExpressResponse getSspExpressFeedAd();

    /**
     * 信息流展示过程回调；from 为 AdConstants.IN_FROM_AD_SDK_TYPE
     */
    interface InteractionListener {
        void onAdClicked(Context context, View view, Object extra, int from);

        void onAdShow(Context context, View view, Object extra, int from);

        /**
         * The only callback typed to a specific network's ad, here the TT express ad.
         */
        void onDemandReleased(TTNativeExpressAd ad, View view, Object extra);
    }

    /**
     * 不感兴趣回调
     */
    interface DislikeCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onRefuse();
    }

    /**
     * 信息流加载回调
     */
    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }
}
