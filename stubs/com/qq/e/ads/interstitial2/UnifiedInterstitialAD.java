// Stand-in for the GDT SDK's com.qq.e.ads.interstitial2.UnifiedInterstitialAD: fills on the main looper and opens and closes when shown.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedInterstitialAD {
    /** GDT's pattern type of a video ad. */
    private static final int NATIVE_VIDEO = 2;
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.unitId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onNoAD(new AdError(StandIn.NO_AD, failure));
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        StandIn.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    /**
     * This always gives the video type, whatever ad filled, whereas GDT's ad reports the pattern
     * type of the ad it received.
     */
    public int getAdPatternType() {
        return NATIVE_VIDEO;
    }

    /** The stand-in's ad closes itself after showing, so there is nothing left to close. */
    public void close() {
    }

    public void destroy() {
        destroyed = true;
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotification(int price) {
        winNotice = StandIn.notice("expectCostPrice", price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = StandIn.notice("winPrice", price, "lossReason", reason, "adnId", adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        lossNotice = info;
    }
}
