/*
 * Forwards to RewardChecker.isRewarded: a non-null adInfo and at least 15000 ms played.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * The close-time reward rule under the name SmbAdLoader uses; see RewardChecker.
 */
public final class RewardValidator {

    public static boolean isRewardValid(AdInfo adInfo, long playTime) {
        return RewardChecker.isRewarded(adInfo, playTime);
    }
}
