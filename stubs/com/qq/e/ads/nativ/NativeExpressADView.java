// Stand-in for the GDT SDK's com.qq.e.ads.nativ.NativeExpressADView: a plain view of the asked size; render shows it, a click is reported.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;

import java.util.Map;

public class NativeExpressADView extends FrameLayout {
    public final String unitId;
    public int ecpm;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean shown;
    private boolean destroyed;

    NativeExpressADView(Context context, String unitId, int ecpm, ADSize size,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.unitId = unitId;
        this.ecpm = ecpm;
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(ADSize.toPx(context, size.width), ADSize.toPx(context, size.height)));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    /**
     * Puts no ad content into the view and fails only after destroy, whereas the SDK renders the
     * ad's creative into it.
     */
    public void render() {
        StandIn.post(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
                return;
            }
            shown = true;
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    public boolean isValid() {
        return !shown && !destroyed;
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

    public void sendWinNotification(Map<String, Object> info) {
        winNotice = info;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = StandIn.notice("winPrice", price, "lossReason", reason, "adnId", adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        lossNotice = info;
    }
}
