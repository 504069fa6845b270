// Stand-in for the Pangle (TT) SDK's TTDrawFeedAd: a self-rendered draw (full-screen feed) video ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(AdSlot adSlot, Context context) {
        super(adSlot, context);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
