/*
 * Contract for a reward video ad, shown on an activity with showRewardVideoAd;
 * setRewardAdInteractionListener attaches the playback callbacks. RewardVideoAdListener hears the
 * load result. From AdxManager.loadRewardVideoAd it gets one ad built from the first bid that
 * passed the native-ad filter.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * An ADX reward video ad (impl.RewardVideoAdImpl): played full screen, it reports show, video
 * complete, reward and close.
 */
public interface LiquidRewardVideoAd {

    /**
     * The networks the bid names to fill the request instead ("__sdk__gdt", ...); empty when the
     * bid is the exchange's own ad.
     */
    List<String> getAdxBackupList();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    /**
     * True when the ad's action is an app download.
     */
    boolean isApp();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onRewardVerify();

        void onAdClose();
    }

    interface RewardVideoAdListener {

        void onError(int code, String message);

        /**
         * Receives a single ad even when the reply held several usable bids.
         */
        void onLoad(LiquidRewardVideoAd ad);
    }
}
