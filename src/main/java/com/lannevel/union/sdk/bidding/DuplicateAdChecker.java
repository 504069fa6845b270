/*
 * Both checks call MaterialChecker.hasSameMaterial, so reward and full-screen ads of one slot
 * share one record, and each check also records the ad.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.bidcache.MaterialChecker;

/**
 * The same-material check under the names KsAdLoader uses; see MaterialChecker.
 */
public final class DuplicateAdChecker {

    public static boolean isDuplicateRewardAd(long slotId, Object ad) {
        return MaterialChecker.hasSameMaterial(slotId, ad);
    }

    public static boolean isDuplicateFullScreenAd(long slotId, Object ad) {
        return MaterialChecker.hasSameMaterial(slotId, ad);
    }
}
