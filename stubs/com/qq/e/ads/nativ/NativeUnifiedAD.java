// Stand-in for the GDT SDK's com.qq.e.ads.nativ.NativeUnifiedAD: fills the requested count of self-render ads on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    public final String unitId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.unitId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        StandIn.post(() -> {
            String failure = StandIn.failure(unitId);
            if (failure != null) {
                listener.onNoAD(new AdError(StandIn.NO_AD, failure));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            // Always fills exactly count ads, all at the one set price, while the GDT SDK may
            // return fewer than requested.
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(unitId, StandIn.price()));
            }
            listener.onADLoaded(ads);
        });
    }
}
