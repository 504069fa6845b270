// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.SplashAd: fills on the main looper; showing puts a plain clickable view in the container.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SplashAd {
    public final String unitId;
    public int ecpm;
    public LinkedHashMap<String, Object> winNotice;
    public LinkedHashMap<String, Object> lossNotice;
    private final SplashInteractionListener listener;
    private boolean loaded;
    private boolean shown;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.unitId = adPlaceId;
        this.listener = listener;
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
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show(ViewGroup container) {
        if (!isReady()) {
            return;
        }
        shown = true;
        FrameLayout view = new FrameLayout(container.getContext());
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The blank view stays in the container while present, exposure and dismissal fire
        // together, with no countdown as in the SDK.
        StandIn.post(() -> {
            listener.onAdPresent();
            listener.onAdExposed();
            listener.onAdDismissed();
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
