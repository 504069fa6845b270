/*
 * Declares the banner contract. A banner exposes its AdInfo, cpm string and validity; a load
 * delivers a list or an error code and message; show, click and close go to InteractionListener.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.List;

/**
 * Banner广告
 */
public interface UnionBannerAd {

    AdInfo getAdInfo();

    String getCpm();

    boolean isValid();

    /**
     * Banner展示过程回调
     */
    interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    /**
     * Banner加载回调
     */
    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }
}
