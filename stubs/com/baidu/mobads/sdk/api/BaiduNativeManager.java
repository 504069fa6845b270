// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.BaiduNativeManager: fills one feed or express ad on the main looper.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {
    public final String unitId;
    private final Context context;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.unitId = adPlaceId;
    }

    /**
     * Ignores the parameters and, unless StandIn marks the unit as failing, fills exactly one ad
     * with no network request.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onNoAd(StandIn.NO_AD, failure, null);
                return;
            }
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(new XAdNativeResponse(unitId, StandIn.price()));
            listener.onNativeLoad(ads);
        });
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onNoAd(StandIn.NO_AD, failure, null);
                return;
            }
            List<ExpressResponse> ads = new ArrayList<>();
            ads.add(new ExpressResponse(context, unitId, StandIn.price(), parameters));
            listener.onNativeLoad(ads);
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String msg, NativeResponse response);

        void onNoAd(int code, String msg, NativeResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String msg, ExpressResponse response);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
