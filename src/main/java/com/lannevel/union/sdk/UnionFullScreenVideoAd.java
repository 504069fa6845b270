/*
 * Declares the full-screen ad. It is shown on an Activity and exposes AdInfo, cpm, id, waterfall
 * order, cache time, source and the isApp, isClose and isValid flags. The interaction listener is
 * stored on the ad and can be read back. Loading delivers a single ad, or an error code and
 * message.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * 全屏视频广告(也承载全屏展示的信息流和开屏广告)
 */
public interface UnionFullScreenVideoAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    String getCacheTime();

    String getCpm();

    String getId();

    String getWfSort();

    boolean isApp();

    boolean isClose();

    boolean isValid();

    String source();

    /**
     * 全屏视频加载回调
     */
    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    /**
     * 全屏视频展示过程回调
     */
    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * Unlike the reward listener's onRewardVerify, this one carries a reward name instead of a
         * code and message.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
