/*
 * Runs a waterfall of ad layers for one slot. requestNext takes the head layer from a list, copies
 * its settings onto the slot and passes it to the matching network loader. The outcome callbacks
 * record fills and failures in counters held by the request object, then wait on a CyclicBarrier
 * from pool threads. Once the barrier trips, the tasks act on the combined counts: a fill stops
 * further layers and can deliver onLoad, while failures with no layers left lead to onError and a
 * pool shutdown. Before each layer is loaded, a higher cached bidding cpm can cut the waterfall
 * short.
 */
package com.lannevel.union.sdk.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves full-screen video, splash and feed video layers alike, choosing among them by each
 * layer's vat. loadAd, onAdFail and onRewardVerify do nothing here.
 */
public final class WaterFullScreenVideoAdBackup implements WaterfallCallback {
    /**
     * Counts the layers this instance has taken from the list. It is only incremented in the shown
     * code.
     */
    int attemptCount = 0;
    UnionAdSlot adSlot;
    AdLoadRequest unionAdParams;
    CyclicBarrier barrier;
    /**
     * Ordered layers, head first. A taken layer is removed, and the whole list is cleared when a
     * higher cached cpm cuts the waterfall.
     */
    List<AdSetting.Data.As.Wf.So> backupList;
    /**
     * Bumped by every submitted task and used only in log text.
     */
    int waitCount;
    /**
     * Either the pool passed in or a cached pool owned by this instance. Every barrier wait runs
     * here, never on the caller's thread.
     */
    private ExecutorService executor;

    public WaterFullScreenVideoAdBackup(UnionAdSlot slot, AdLoadRequest params, List<AdSetting.Data.As.Wf.So> so, CyclicBarrier barrier, ExecutorService backExecutors) {
        try {
            this.unionAdParams = params;
            this.adSlot = slot;
            this.barrier = barrier;
            this.executor = backExecutors;
            // This is a fallback pool. Each submitted task holds a pool thread in barrier.await
            // until the barrier trips; idle threads end, so a pool per instance does not pile up.
            if (backExecutors == null) {
                this.executor = Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));
            }
            this.backupList = so;
            // With a null slot this call throws after every field is already set, and the empty
            // catch drops the error. The instance still builds with adSlot null, and isExhausted
            // then reports true.
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + this.hashCode() + "size=" + slot.getReq_count());
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when there is no slot or listener, or when the list is null or empty. The
     * empty-list case is not side-effect free: each such call also adds one failure arrival at the
     * barrier through awaitCancel.
     */
    @Override
    public boolean isExhausted() {
        if (adSlot != null && unionAdParams.adListener != null) {
            if (backupList == null || backupList.size() == 0) {
                awaitCancel();
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void loadAd(String sdkTag, String sdkname) {

    }

    /**
     * Returns false only while layers remain. Otherwise it queues one failure arrival. After the
     * barrier trips, that arrival raises onError once failures reach req_count. For example, with
     * req_count 1, one failure gives a count of 1 ≥ 1, so onError fires.
     */
    @Override
    public boolean shouldRetry(final int errorCode, final String errorMsg) {
        if (adSlot != null && unionAdParams.adListener != null) {
            if (backupList != null && backupList.size() != 0) {
                return false;
            }
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                waitCount++;
                                unionAdParams.errorAtomicInteger.incrementAndGet();
                                barrier.await();
                                BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId() + " waitCount=" + waitCount + " callbackCount=" + unionAdParams.errorAtomicInteger.get());
                                if(unionAdParams.adListener==null) {
                                    return;
                                }
                                // Several tasks wake from the same trip. Checking and resetting
                                // under the lock means only the first task to see the count at
                                // req_count fires onError; the reset leaves the others below it.
                                synchronized (barrier) {
                                    if (unionAdParams.errorAtomicInteger.get() >= adSlot.getReq_count()) {
                                        unionAdParams.errorAtomicInteger.set(0);
                                        // The waterfall ends here: the chains' pool takes no more tasks.
                                        executor.shutdown();
                                        BLogger.e("UAD_LOG", adSlot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + errorCode + " errorMsg=" + errorMsg);
                                        unionAdParams.adListener.onError(errorCode, errorMsg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdEventReporter.reportError(e.getMessage());
                }
            }
        }
        return true;
    }

    @Override
    public void onAdObject(final Object obj) {
        // The submit is guarded, so a pool already shut down by onError rejects the task and the
        // error is reported instead of thrown.
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + unionAdParams.fillAtomicInteger.get());
                        // The fill is counted before waiting, so every party's increment is in
                        // place when the barrier trips. For example, with req_count 2, one fill
                        // and one failure give 1 + 1 = 2, and onLoad fires.
                        unionAdParams.fillAtomicInteger.incrementAndGet();
                        if (barrier != null) {
                            barrier.await();
                        }
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + unionAdParams.fillAtomicInteger.get() + " unionAdParams.errorAtomicInteger.get()=" + unionAdParams.errorAtomicInteger.get());
                        // Each filled task that reaches req_count after the trip calls onLoad with
                        // its own object. The cast expects a UnionFullScreenVideoAd, and any
                        // exception is only printed.
                        if (unionAdParams.adListener != null && (unionAdParams.fillAtomicInteger.get() + unionAdParams.errorAtomicInteger.get()) >= adSlot.getReq_count()) {
                            unionAdParams.adListener.onLoad((UnionFullScreenVideoAd) obj);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdEventReporter.reportError(e.getMessage());
        } 
    }

    @Override
    public void onAdFail(String extra) {
        
    }

    /**
     * Makes one failure arrival, waits for the trip, then takes and loads the next layer unless
     * some chain has filled. This submit has no try block, so a rejection after the pool's
     * shutdown reaches the caller.
     */
    @Override
    public void requestNext(final String sdkTag) {
        // Without a full-screen listener nothing is submitted and this call makes no barrier
        // arrival. A list that another chain has emptied since this chain's check still takes this
        // failure's one arrival.
        if (adSlot != null && this.unionAdParams.adListener != null) {
            if (backupList != null) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (barrier != null) {
                            try {
                                waitCount++;
                                BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" +  adSlot.getSlotId() + " awaitCount=" + waitCount);
                                unionAdParams.errorAtomicInteger.incrementAndGet();
                                barrier.await();
                                BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()=" + unionAdParams.fillAtomicInteger.get() + " unionAdParams.errorAtomicInteger.get()=" + unionAdParams.errorAtomicInteger.get());
                                // A fill from any chain in this round ends this chain's waterfall.
                                // An exception from await, for example a broken barrier, is only
                                // printed, so the task still goes on to take a layer.
                                if (unionAdParams.fillAtomicInteger.get() > 0) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String str;
                        String tag;
                        String sourceKey = null;
                        String sourceUnitId = null;
                        String vat = null;
                        // Locking on the shared barrier means each head entry is read and removed
                        // by one task only. When the list is already empty here, this task arrives
                        // at the barrier again through awaitCancel only while a chain that took a
                        // layer after this trip is to arrive too: that chain reset the failures
                        // below req_count, and no onError has shut the pool. Otherwise the trip
                        // found no layer left and this chain has arrived for the last time.
                        synchronized (barrier != null ? barrier : backupList) {
                            if (backupList.size() > 0) {
                                sourceKey = backupList.get(0).getId();
                                sourceUnitId = backupList.get(0).getSi();
                                String placementId = backupList.get(0).getPi();
                                vat = backupList.get(0).getVat();
                                // Only the log tag and text depend on these flags, tested in this
                                // order. Retry without isOtherAD wins first, then bidding, high,
                                // other-AD, a frw vat, and the plain serial case.
                                if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                                    tag = "UAD_WF_RETRY_LOG";
                                    str = "瀑布流重试请求长度： " + backupList.size();
                                } else if (adSlot.isBidding()) {
                                    tag = "UAD_FOUR";
                                    str = "瀑布流04场景请求列表长度： " + backupList.size();
                                } else if (adSlot.isHigh()) {
                                    tag = "UAD_FIVE_RETRY";
                                    str = "瀑布流05场景请求列表长度： " + backupList.size();
                                } else if (adSlot.isOtherAD()) {
                                    tag = "UAD_THIRD";
                                    str = (adSlot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + backupList.size();
                                } else if ("frw".equalsIgnoreCase(vat)) {
                                    tag = "UAD_FEED_LOG";
                                    str = "瀑布流08场景请求列表长度： " + backupList.size();
                                    BLogger.d(tag, str);
                                    str = Thread.currentThread().getName() + "瀑布流信息流视频广告位 " + adSlot.getSlotId() + " 下一层：" + sourceKey + " unitId:" + sourceUnitId + " sort:" + backupList.get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode();
                                } else {
                                    tag = "UAD_WF_LOG";
                                    str = "瀑布流串行请求列表长度： " + backupList.size() + " mAtomicInteger.get()=" + unionAdParams.fillAtomicInteger.get();
                                }
                                BLogger.d(tag, str);
                                attemptCount++;
                                BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + sourceKey + " unitId:" + sourceUnitId + " sort:" + backupList.get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                                // Each layer asks its network for a single ad and carries its own
                                // sort position, valid time, cpm and placement on the shared slot.
                                adSlot.setAdCount(1);
                                adSlot.setWf_sort("" + backupList.get(0).getPos());
                                adSlot.setWf_switch("1");
                                adSlot.setValid_time(backupList.get(0).getVt());
                                adSlot.setCpm(backupList.get(0).getCpm());
                                adSlot.setPlacementId(placementId);
                                // rpm is copied only for adx or ctest sources whose rpm is neither
                                // "0" nor empty, a null rpm included. Otherwise the slot keeps its
                                // earlier rpm.
                                if (("adx".equalsIgnoreCase(sourceKey) || "ctest".equalsIgnoreCase(sourceKey)) && !"0".equals(backupList.get(0).getRpm()) && !TextUtils.isEmpty(backupList.get(0).getRpm())) {
                                    adSlot.setRpm(backupList.get(0).getRpm());
                                }
                                backupList.remove(0);
                                // The reset happens under the lock once the head is taken, so the
                                // next barrier round counts this layer's outcome from zero.
                                unionAdParams.errorAtomicInteger.set(0);
                                // The slot's cpm was set from this layer just above, so both
                                // checks compare the cache against the layer about to load. The
                                // full-scene case looks only at this slot's cached full-screen
                                // cpm.
                                boolean shouldCancelRequest = false;
                                if (AdTool.getAdTool().getAdxManager().isFullScene(adSlot.getSlotId())) {
                                    shouldCancelRequest = hasHigherCpmFullScreen(adSlot);
                                } else {
                                    shouldCancelRequest = hasHigherCpmCache(adSlot);
                                }
                                if (shouldCancelRequest) {
                                    BLogger.d("UAD_FULL_LOG", adSlot.getSlotId() + " 瀑布流被更高cpm截断请求");
                                    backupList.clear();
                                    // With the list now cleared, shouldRetry queues a failure
                                    // arrival with code 60007. The error count was reset just
                                    // before, so with req_count 1 this alone brings onError after
                                    // the trip.
                                    shouldRetry(60007, "瀑布流被更高cpm截断请求");
                                    return;
                                }
                            } else {
                                if (!executor.isShutdown() && unionAdParams.errorAtomicInteger.get() < adSlot.getReq_count()) {
                                    awaitCancel();
                                }
                                return;
                            }
                        }
                        // vat picks the ad type: frw loads a feed video, srw a splash, and
                        // anything else a full-screen video. Within each type, a source key with
                        // no matching branch falls through to TouTiaoAdLoader, including tt and null.
                        if ("frw".equalsIgnoreCase(vat)) {
                            // feed video layer
                            adSlot.setUnitId(sourceUnitId);
                            // sdkTag is stored as the placement in every branch before the loader
                            // is called. The feed type has no smb branch, so smb feed layers go to
                            // TouTiaoAdLoader.
                            unionAdParams.placement = sdkTag;
                            if (!"tt".equals(sourceKey)) {
                                if ("gdt".equals(sourceKey)) {
                                    // Each non-tt network gets its app id from AdUnionTool right
                                    // before its loader runs. The unit id set above comes from the
                                    // layer's si value.
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                    GdtAdLoader.loadFeedVideoAd(adSlot, unionAdParams);
                                    return;
                                }
                                if ("ssp".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                    SspAdManager.loadExpressAd(adSlot, unionAdParams);
                                    return;
                                }
                                if ("ks".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                    KsAdLoader.loadConfigFeed(adSlot, unionAdParams);
                                    return;
                                }
                            }
                            TouTiaoAdLoader.loadExpressFeedAd(adSlot, unionAdParams);
                        } else if ("srw".equalsIgnoreCase(vat)) {
                            // splash layer
                            BLogger.d("UAD_SPLASH_LOG", adSlot.getSlotId() + " splashBackup:" + sourceKey + " unit:" + sourceUnitId + " extraInfo:" + sdkTag);
                            adSlot.setUnitId(sourceUnitId);
                            unionAdParams.placement = sdkTag;
                            if (!"tt".equals(sourceKey)) {
                                if ("gdt".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                    GdtAdLoader.loadFullScreenSplashAd(adSlot, unionAdParams);
                                    return;
                                }
                                if ("ssp".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                    SspAdManager.loadExpressSplashAd(adSlot, unionAdParams);
                                    return;
                                }
                                if ("ks".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                    KsAdLoader.loadFullScreenSplashAd(adSlot, unionAdParams);
                                    return;
                                }
                                if ("smb".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                                    SmbAdLoader.loadFullScreenSplashAd(adSlot, unionAdParams);
                                    return;
                                }
                            }
                            TouTiaoAdLoader.loadSplashAd(adSlot, unionAdParams);
                        } else {
                            // full screen video layer
                            adSlot.setUnitId(sourceUnitId);
                            unionAdParams.placement = sdkTag;
                            if (!"tt".equals(sourceKey)) {
                                if ("gdt".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                    GdtAdLoader.loadFullScreenAd(adSlot, unionAdParams);
                                    return;
                                }
                                if ("ssp".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                    SspAdManager.loadFullScreenAd(adSlot, unionAdParams);
                                    return;
                                }
                                if ("ks".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                    KsAdLoader.loadFullScreenVideo(adSlot, unionAdParams);
                                    return;
                                }
                                if ("smb".equals(sourceKey)) {
                                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                                    SmbAdLoader.loadFullScreenVideoAd(adSlot, unionAdParams);
                                    return;
                                }
                            }
                            TouTiaoAdLoader.loadFullScreenVideoAd(adSlot, unionAdParams);
                        }
                    }
                });
            }
        }
    }


    /**
     * Adds one failure arrival with no follow-up. The task counts the failure, waits for the trip
     * and ends, so whatever acts on the round comes from the other parties' tasks.
     */
    private void awaitCancel() {
        if (this.barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId() + " waitCount=" + waitCount);
                            if (unionAdParams.errorAtomicInteger != null) {
                                unionAdParams.errorAtomicInteger.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdEventReporter.reportError(e.getMessage());
            }
        }
    }

    @Override
    public void onRewardVerify(List<String> sources, UnionRewardVideoAd rewardVideoAd) {
        
    }

    /**
     * Counts the fill on the caller's thread before queuing the wait. A requestNext task woken by
     * the same trip therefore sees a fill above zero and stops. With a null barrier, the queued
     * task throws and only prints, but the fill is still counted.
     */
    @Override
    public void onAdShow() {
            try {
                unionAdParams.fillAtomicInteger.incrementAndGet();
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + unionAdParams.fillAtomicInteger.get());
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdEventReporter.reportError(e.getMessage());
            }
    }

    /**
     * Returns false at once when the full bidding slot id is negative. Otherwise it takes the best
     * reward cpm across the buffered slot ids, starting from 0, and the full-screen cpm of the
     * splash bidding slot. For example, reward cpms 12 and 30.5 with a splash cpm of 20 give 30.5;
     * against a layer cpm of "25" the result is true.
     */
    static boolean hasHigherCpmCache(UnionAdSlot currentUnionAdSlot) {
        try {
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0) {
                return false;
            }
            double rewardCpm = 0;
            List<Long> longList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            for (int i = 0; i < longList.size(); i++) {
                double rspCpm = BiddingCacheChecker.getBestRewardCpm(longList.get(i).longValue());
                if (rspCpm > rewardCpm) {
                    rewardCpm = rspCpm;
                }
            }
            double bestCpm = Math.max(BiddingCacheChecker.getFullScreenCpm(AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId()), rewardCpm);
            // The comparison is strict, so an equal cpm does not cut the waterfall. A null or
            // non-numeric layer cpm makes parseDouble throw, and the catch returns false.
            if (bestCpm > Double.parseDouble(currentUnionAdSlot.getCpm())) {
                BLogger.d("UAD_SPLASH_LOG", currentUnionAdSlot.getSlotId() + " 场景已缓存广告max cpm=" + bestCpm + " 当前瀑布流层级 cpm=" + currentUnionAdSlot.getCpm());
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Compares only this slot's cached full-screen cpm against the layer's cpm, strictly. Cached
     * 30 against a layer cpm of "30" returns false. A parse failure also returns false.
     */
    static boolean hasHigherCpmFullScreen(UnionAdSlot currentUnionAdSlot) {
        try {
            double cacheCpm = BiddingCacheChecker.getFullScreenCpm(currentUnionAdSlot.getSlotId());//与当前和缓存中cpm比较用
            if (cacheCpm > Double.parseDouble(currentUnionAdSlot.getCpm())) {
                BLogger.d("UAD_FULL_LOG", currentUnionAdSlot.getSlotId() + " 场景已缓存广告: cpm=" + cacheCpm + " 当前瀑布流层级 cpm=" + currentUnionAdSlot.getCpm());
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

}
