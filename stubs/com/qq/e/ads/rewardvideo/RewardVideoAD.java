// Stand-in for the GDT SDK's com.qq.e.ads.rewardvideo.RewardVideoAD: fills on the main looper and plays through when shown.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.unitId = posId;
        this.listener = listener;
    }

    /**
     * Ignores the options, so no server-side reward check is set up as the SDK would.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onError(new AdError(StandIn.NO_AD, failure));
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /**
     * Needs no activity and plays no video; the whole play, reward and close are reported at once
     * on the main looper.
     */
    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        StandIn.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", unitId + "-" + System.currentTimeMillis());
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    /** True once loaded: the ad has not expired (showing it does not change that). */
    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public String getAdNetWorkName() {
        return "gdt";
    }

    public void sendWinNotification(Map<String, Object> info) {
        winNotice = info;
    }

    public void sendLossNotification(Map<String, Object> info) {
        lossNotice = info;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = StandIn.notice("winPrice", price, "lossReason", reason, "adnId", adnId);
    }
}
