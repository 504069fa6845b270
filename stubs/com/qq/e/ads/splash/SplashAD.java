// Stand-in for the GDT SDK's com.qq.e.ads.splash.SplashAD: fills on the main looper; showing puts a plain clickable view in the container.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    /** How long a fetched splash stays usable. */
    private static final long VALID_MS = 30 * 60 * 1000L;
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean shown;

    /**
     * The context and fetch delay are ignored.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.unitId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onNoAD(new AdError(StandIn.NO_AD, failure));
                return;
            }
            loaded = true;
            ecpm = StandIn.price();
            listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MS);
        });
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    /**
     * Shows no creative, only an empty clickable view, and dismisses at once with a single zero
     * tick instead of a countdown.
     */
    public void showAd(ViewGroup container) {
        if (!isValid()) {
            return;
        }
        shown = true;
        FrameLayout view = new FrameLayout(container.getContext());
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(0);
            listener.onADDismissed();
        });
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }

    /**
     * Ignores VALID_MS, so a fetched splash never expires here until it is shown.
     */
    public boolean isValid() {
        return loaded && !shown;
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

    public void sendWinNotification(Map<String, Object> info) {
        winNotice = info;
    }

    public void sendLossNotification(Map<String, Object> info) {
        lossNotice = info;
    }
}
