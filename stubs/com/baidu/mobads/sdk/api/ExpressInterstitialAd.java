// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.ExpressInterstitialAd: fills on the main looper and is exposed and closed when shown.
package com.baidu.mobads.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExpressInterstitialAd {
    public final String unitId;
    public int ecpm;
    public LinkedHashMap<String, Object> winNotice;
    public LinkedHashMap<String, Object> lossNotice;
    private ExpressInterstitialListener listener;
    private boolean loaded;
    private boolean shown;

    public ExpressInterstitialAd(Activity activity, String adPlaceId) {
        this.unitId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onNoAd(StandIn.NO_AD, failure);
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show(Activity activity) {
        if (!isReady()) {
            return;
        }
        shown = true;
        // Exposure and close follow each other at once with no user action, unlike the SDK, where
        // the user closes the ad.
        StandIn.post(() -> {
            listener.onADExposed();
            listener.onAdClose();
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
}
