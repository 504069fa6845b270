/*
 * Grants the close-time reward when adInfo is non-null and playTime is at least 15000 ms: 14999
 * gives false, 15000 gives true. Each check is logged.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * 关闭时按观看时长判断是否发放奖励（全屏、插屏类广告没有 SDK 奖励回调）。
 */
public final class RewardChecker {

    /**
     * 获得奖励所需的最短观看时长（毫秒）
     */
    static final long REWARD_PLAY_TIME = 15 * 1000L;

    public static boolean isRewarded(AdInfo adInfo, long playTime) {
        boolean isReward = adInfo != null && playTime >= REWARD_PLAY_TIME;
        BLogger.d("UAD_LOG", "观看时长 playTime=" + playTime + " isReward=" + isReward);
        return isReward;
    }
}
