// Stand-in for the GDT SDK's com.qq.e.ads.banner2.UnifiedBannerView: a plain view that fills on the main looper, is exposed once on screen, reports clicks and has a close button in its corner.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.unitId = posId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
        TextView close = new TextView(activity);
        close.setText("×");
        close.setOnClickListener(v -> listener.onADClosed());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** The stand-in never refreshes by itself. */
    public void setRefresh(int seconds) {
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
            if (isAttachedToWindow()) {
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this::expose);
    }

    private void expose() {
        if (loaded && !exposed) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    /**
     * Only keeps the price in winNotice for a test to read, while the GDT SDK reports the win to
     * its ad server.
     */
    public void sendWinNotification(int price) {
        winNotice = StandIn.notice("expectCostPrice", price);
    }

    /**
     * Likewise nothing is reported here, and the loss is only kept in lossNotice.
     */
    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = StandIn.notice("winPrice", price, "lossReason", reason, "adnId", adnId);
    }
}
