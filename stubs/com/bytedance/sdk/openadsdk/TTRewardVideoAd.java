// Stand-in for the Pangle (TT) SDK's TTRewardVideoAd: a filled rewarded video with its price and bidding notices.
package com.bytedance.sdk.openadsdk;

public final class TTRewardVideoAd extends TTStandIn.Ad {
    TTRewardVideoAd(AdSlot adSlot) {
        super(adSlot);
    }
}
