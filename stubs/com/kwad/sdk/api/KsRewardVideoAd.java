// Stand-in for the Kuaishou (KS) SDK's KsRewardVideoAd: a filled rewarded video with its eCPM and bidding notices.
package com.kwad.sdk.api;

public final class KsRewardVideoAd extends KsStandIn.Ad {
    KsRewardVideoAd(KsScene scene) {
        super(scene);
    }
}
