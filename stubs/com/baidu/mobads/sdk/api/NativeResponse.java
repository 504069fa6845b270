// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.NativeResponse (the ad data of a self-render feed ad).
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getIconUrl();

    String getBaiduLogoUrl();

    int getAdActionType();

    void recordImpression(View view);

    void handleClick(View view);

    String getECPMLevel();

    void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener);

    interface AdDislikeListener {
        void onDislikeClick();
    }
}
