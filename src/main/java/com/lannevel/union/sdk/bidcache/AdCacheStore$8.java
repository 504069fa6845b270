package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.waterfall.WaterfallFullScreenVideoAdBackup;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads one waterfall entry per run. Several instances may share wfList and the store lock, and
 * each run removes at most one entry.
 */
final class AdCacheStore$8 implements Runnable {
    final AdCacheStore store;
    final UnionAdSlot adSlot;
    final List wfList;
    final AtomicInteger pendingCount;
    final AtomicInteger switchCount;
    final boolean autoShow;
    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    final CyclicBarrier barrier;
    final ExecutorService executor;

    AdCacheStore$8(AdCacheStore adCacheStore, UnionAdSlot slot, List list, AtomicInteger pending, AtomicInteger switches, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener0, CyclicBarrier cyclicBarrier, ExecutorService executorService) {
        this.store = adCacheStore;
        this.adSlot = slot;
        this.wfList = list;
        this.pendingCount = pending;
        this.switchCount = switches;
        // Always true for this runnable; no constructor argument controls it.
        this.autoShow = true;
        this.fullScreenListener = fullListener;
        this.rewardListener = rewardListener0;
        this.barrier = cyclicBarrier;
        this.executor = executorService;
    }

    @Override
    public final void run() {
        try {
            // Works on a copy so the wf_switch set below stays off the shared adSlot that other
            // runs also clone.
            UnionAdSlot slot = this.adSlot.clone();
            AdTypeInfo info;
            // Take the next waterfall entry while holding the store lock
            synchronized (this.store) {
                info = AdCacheStore.peekAdInfo(this.wfList);
                // When peekAdInfo yields null, nothing is removed from the list and no callback is
                // built.
                if (info == null) return;
                String tag;
                String message;
                // Branch order only decides the log tag. A retry count above zero wins over the
                // bidding and high-price flags, unless the slot is an other-AD slot.
                if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                    tag = "UAD_LOG";
                    message = slot.getSlotId() + " 请求重试场景广告  unitId=" + info.getUnitId();
                } else if (slot.isBidding()) {
                    tag = "UAD_LOG";
                    message = slot.getSlotId() + " 请求bidding场景广告  unitId=" + info.getUnitId();
                } else if (slot.isHigh()) {
                    tag = "UAD_LOG";
                    message = slot.getSlotId() + " 请求高价场景广告  unitId=" + info.getUnitId();
                } else if (slot.isOtherAD()) {
                    tag = "UAD_THIRD";
                    message = slot.getSlotId() + " 请求06场景广告  unitId=" + info.getUnitId();
                } else {
                    tag = "UAD_WF_LOG";
                    message = slot.getSlotId() + " 请求00、02场景广告 size=" + this.wfList.size() + " unitId=" + info.getUnitId();
                }
                com.lannevel.adx.sdk.tracker.report.util.BLogger.e(tag, message);
                // The head is removed under the same lock as the peek, so another runner locking
                // the same store cannot read that head in between.
                this.wfList.remove(0);
                slot.setWf_switch("1");
            }

            com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");
            com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频wfSoList.unitid= " + info.getUnitId() + " vadType" + info.getVideoAdType());
            AdLoadRequest.Builder callbackBuilder = new AdLoadRequest.Builder();
            callbackBuilder.pendingCount = this.pendingCount;
            callbackBuilder.switchCount = this.switchCount;
            callbackBuilder.autoShow = this.autoShow;
            callbackBuilder.fullScreenListener = this.fullScreenListener;
            callbackBuilder.rewardListener = this.rewardListener;
            AdLoadRequest callback = callbackBuilder.build();
            // The type is compared ignoring case; a null or unknown type falls through to the
            // reward branch.
            if ("fs".equalsIgnoreCase(info.getVideoAdType())) {
                com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏视频 ");
                // Every backup receives the same wfList, barrier and executor this runnable holds.
                callback.waterfall = new WaterfallFullScreenVideoAdBackup(slot, callback, this.wfList, this.barrier, this.executor);
                AdCacheHelper.loadFullScreen(slot, callback, info);
            } else if ("drw".equalsIgnoreCase(info.getVideoAdType())) {
                com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏draw视频 ");
                callback.waterfall = new WaterfallFullScreenVideoAdBackup(slot, callback, this.wfList, this.barrier, this.executor);
                AdCacheHelper.loadFullScreen(slot, callback, info);
            } else if ("frw".equalsIgnoreCase(info.getVideoAdType())) {
                com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_FEED_LOG", "请求瀑布流全屏feed视频 ");
                callback.waterfall = new WaterfallFullScreenVideoAdBackup(slot, callback, this.wfList, this.barrier, this.executor);
                AdCacheHelper.loadFeed(slot, callback, info);
            } else if ("srw".equalsIgnoreCase(info.getVideoAdType())) {
                com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_SPLASH_LOG", "请求瀑布流全屏开屏视频 ");
                callback.waterfall = new WaterfallFullScreenVideoAdBackup(slot, callback, this.wfList, this.barrier, this.executor);
                AdCacheHelper.loadSplash(slot, callback, info);
            } else {
                com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频 ");
                callback.waterfall = new com.lannevel.union.sdk.waterfall.WaterfallRewardVideoBackup(slot, callback, this.wfList, this.barrier, this.executor);
                AdCacheHelper.loadReward(slot, callback, info);
            }
            com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_WF_LOG", "线程" + Thread.currentThread().getName() + ":" + slot.getSlotId() + "执行第2步。");
        } catch (Exception e) {
            com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
        }
    }
}
