// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.RewardVideoAd: fills on the main looper and plays through when shown.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class RewardVideoAd {
    public final String unitId;
    public int ecpm;
    public LinkedHashMap<String, Object> winNotice;
    public LinkedHashMap<String, Object> lossNotice;
    private final RewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.unitId = adPlaceId;
        this.listener = listener;
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void load() {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onAdFailed(StandIn.NO_AD + ":" + failure);
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        // Plays through at once, with no real video: show, completion, a verified reward and a
        // close at play scale 1.
        StandIn.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
        winNotice = info;
        listener.onBiddingResult(true, "", new HashMap<>());
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        lossNotice = info;
        listener.onBiddingResult(true, "", new HashMap<>());
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
