// Stand-in for the Sigmob SDK's com.sigmob.windad.rewardVideo.WindRewardVideoAd: fills on the main looper and plays through start, end, reward and close when shown.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.StandIn;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

public class WindRewardVideoAd {
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private WindRewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        this.unitId = request.placementId;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onRewardAdLoadError(new WindAdError(StandIn.NO_AD, failure), unitId);
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onRewardAdPreLoadSuccess(unitId);
            listener.onRewardAdLoadSuccess(unitId);
        });
    }

    public void show(HashMap<String, String> options) {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        StandIn.post(() -> {
            listener.onRewardAdPlayStart(unitId);
            listener.onRewardAdPlayEnd(unitId);
            listener.onRewardAdRewarded(new WindRewardInfo(true), unitId);
            listener.onRewardAdClosed(unitId);
        });
    }

    public String getEcpm() {
        return String.valueOf(ecpm);
    }

    /**
     * Only stores the map in winNotice, where the real SDK sends the win notice to its bidding
     * service.
     */
    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winNotice = info;
    }

    /**
     * Only stores the map in lossNotice; the real SDK sends the loss notice.
     */
    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossNotice = info;
    }
}
