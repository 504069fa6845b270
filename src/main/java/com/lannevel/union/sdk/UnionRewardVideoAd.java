/*
 * Declares what a loaded reward video exposes: cpm, AdInfo, validity and cache time. Loading
 * delivers a single ad, or an error code and message. The interaction listener reports show,
 * click, close, completion, error, skip and reward verification.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * 激励视频广告
 */
public interface UnionRewardVideoAd {

    String getCpm();

    AdInfo getAdInfo();

    boolean isValid();

    String getCacheTime();

    /**
     * 激励视频加载回调
     */
    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    /**
     * 激励视频展示过程回调
     */
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, int code, String msg);
    }
}
