// Stand-in for the Sigmob SDK's com.sigmob.windad.Splash.WindSplashAD: fills on the main looper; showing puts a plain clickable view in the container.
package com.sigmob.windad.Splash;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sigmob.windad.StandIn;
import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindSplashAD {
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private final WindSplashADListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        this.unitId = request.placementId;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onSplashAdLoadFail(new WindAdError(StandIn.NO_AD, failure), unitId);
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onSplashAdLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    /**
     * Shows an empty clickable view and closes at once; no skip or show error is ever reported.
     */
    public void show(ViewGroup container) {
        if (!isReady()) {
            return;
        }
        shown = true;
        FrameLayout view = new FrameLayout(container.getContext());
        view.setOnClickListener(v -> listener.onSplashAdClick(unitId));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(() -> {
            listener.onSplashAdShow(unitId);
            listener.onSplashAdClose(unitId);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public String getEcpm() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winNotice = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossNotice = info;
    }
}
