// Stand-in for the Oppo SDK's com.heytap.msp.mobad.api.ad.RewardVideoAd: fills on the main looper and plays through when shown.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.StandIn;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import java.util.Map;

public class RewardVideoAd {
    private static final long VIDEO_MS = 15000;
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private final IRewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.unitId = posId;
        this.listener = listener;
    }

    /** A failure is told through both onAdFailed forms. */
    public void loadAd(RewardVideoAdParams params) {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onAdFailed(StandIn.NO_AD, failure);
                listener.onAdFailed(failure);
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onAdSuccess();
        });
    }

    public void showAd() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        // The playback callbacks follow one another in a single posted run with a fixed 15 s play
        // time, while the real ad plays in its own screen.
        StandIn.post(() -> {
            listener.onVideoPlayStart();
            listener.onVideoPlayComplete();
            listener.onReward();
            listener.onVideoPlayClose(VIDEO_MS);
        });
    }

    public int getECPM() {
        return ecpm;
    }

    /**
     * Win and loss notices are only stored for a test to read, while the real SDK reports them on.
     */
    public void notifyRankWin(int price) {
        winNotice = StandIn.notice("price", price);
    }

    public void notifyRankLoss(int reason, String winBidder, int price) {
        lossNotice = StandIn.notice("reason", reason, "winBidder", winBidder, "price", price);
    }
}
