// Stand-in for the Sigmob SDK's com.sigmob.windad.newInterstitial.WindNewInterstitialAd: fills on the main looper and shows and closes when shown.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.StandIn;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

public class WindNewInterstitialAd {
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private WindNewInterstitialAdListener listener;
    private boolean loaded;
    private boolean shown;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        this.unitId = request.placementId;
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onInterstitialAdLoadError(new WindAdError(StandIn.NO_AD, failure), unitId);
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onInterstitialAdPreLoadSuccess(unitId);
            listener.onInterstitialAdLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    /**
     * Options are ignored; show and close come at once, with no creative.
     */
    public void show(HashMap<String, String> options) {
        if (!isReady()) {
            return;
        }
        shown = true;
        StandIn.post(() -> {
            listener.onInterstitialAdShow(unitId);
            listener.onInterstitialAdClosed(unitId);
        });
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
