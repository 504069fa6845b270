/*
 * Bundles what one ad load needs: the listeners, the owning waterfall, the cache flag, a tag, and
 * two counters that parallel waterfall chains share by reference. create fills the listener and
 * counter fields, and Builder maps its own fields onto create.
 */
package com.lannevel.union.sdk.drawvideo;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次广告请求带给渠道加载器的参数：回调、所在瀑布流、是否缓存请求、请求标记，以及并行瀑布流共用的填充/失败计数。
 */
public class AdLoadRequest {
    /** 缓存请求：填充交给 waterfall.onAdObject 缓存起来，否则直接回调监听 */
    public boolean isBuff;
    /** 请求所在的瀑布流，失败时由它决定是否请求下一层 */
    public WaterfallCallback waterfall;
    /** 激励视频回调 */
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    /** 全屏视频回调 */
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener;
    /** 请求标记，写入 AdInfo.tag */
    public String placement;
    /** 并行瀑布流已填充的链路数 */
    public AtomicInteger fillAtomicInteger;
    /** 并行瀑布流当前层失败的链路数 */
    public AtomicInteger errorAtomicInteger;
    public boolean backupFlag;
    public boolean loading;

    /**
     * 缓存请求的参数
     */
    public static AdLoadRequest create(boolean isBuff, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                       UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener,
                                       AtomicInteger fillAtomicInteger, AtomicInteger errorAtomicInteger) {
        // waterfall and placement stay null, and backupFlag and loading stay false; the caller
        // sets them after create returns.
        AdLoadRequest request = new AdLoadRequest();
        request.isBuff = isBuff;
        request.rewardListener = rewardListener;
        request.adListener = adListener;
        request.fillAtomicInteger = fillAtomicInteger;
        request.errorAtomicInteger = errorAtomicInteger;
        return request;
    }

    /**
     * The fields are public, so callers set them directly and then call build.
     */
    public static class Builder {
        public AtomicInteger pendingCount;
        public AtomicInteger switchCount;
        public boolean autoShow;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;

        /**
         * autoShow goes in as isBuff, pendingCount as the fill counter and switchCount as the
         * error counter, so the same AtomicInteger objects are shared rather than copied.
         */
        public AdLoadRequest build() {
            return create(autoShow, rewardListener, fullScreenListener, pendingCount, switchCount);
        }
    }
}
