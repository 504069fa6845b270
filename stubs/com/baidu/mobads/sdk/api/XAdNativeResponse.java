// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.XAdNativeResponse: a landing-page ad without images.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {
    public final String unitId;
    public int ecpm;
    public LinkedHashMap<String, Object> winNotice;
    public LinkedHashMap<String, Object> lossNotice;

    XAdNativeResponse(String unitId, int ecpm) {
        this.unitId = unitId;
        this.ecpm = ecpm;
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
    }

    @Override
    public String getTitle() {
        return "Baidu " + unitId;
    }

    @Override
    public String getDesc() {
        return "Baidu " + unitId;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getBaiduLogoUrl() {
        return null;
    }

    @Override
    public int getAdActionType() {
        // 1: the ad opens a landing page
        return 1;
    }

    /**
     * Empty here; the SDK's version reports the impression.
     */
    @Override
    public void recordImpression(View view) {
    }

    /**
     * Empty here; the SDK's version handles the click and opens the ad's target.
     */
    @Override
    public void handleClick(View view) {
    }

    @Override
    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    @Override
    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
        winNotice = info;
        listener.onBiddingResult(true, "", new HashMap<>());
    }

    @Override
    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        lossNotice = info;
        listener.onBiddingResult(true, "", new HashMap<>());
    }
}
