/*
 * Both material checks call the same MaterialChecker.hasSameMaterial, so reward and other ads of
 * one slot share one record, and every check also records the ad. The close check passes the watch
 * time to RewardChecker.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * The material and close-time reward checks under the names GdtAdLoader uses; see
 * MaterialChecker and RewardChecker.
 */
public final class BiddingMaterialChecker {

    public static boolean isSameRewardMaterial(long slotId, Object ad) {
        return MaterialChecker.hasSameMaterial(slotId, ad);
    }

    public static boolean isSameMaterial(long slotId, Object ad) {
        return MaterialChecker.hasSameMaterial(slotId, ad);
    }

    public static boolean checkRewardOnClose(AdInfo adInfo, long watchTime) {
        return RewardChecker.isRewarded(adInfo, watchTime);
    }
}
