package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.AdDropManager;
import com.lannevel.union.sdk.adloader.AdSlotLoader;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.NoahAdLoader;
import com.lannevel.union.sdk.adloader.OppoRewardVideoManager;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.report.ErrorReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 瀑布流管理器,类管理器：主要用于管理激励视频广告位的瀑布流
 *
 * @see UnionRewardVideoAd  激励视频广告位
 */
public final class WaterfallRewardVideoBackup implements WaterfallCallback {


    /**
     * Every outcome of a layer (fill, show, failure, empty list) queues a task that bumps
     * waitCount and blocks on the shared barrier. Results are acted on only after every party of
     * that barrier has arrived.
     */
    UnionAdSlot adSlot;

    /**
     * 瀑布流回调参数
     */
    AdLoadRequest adParams;

    /**
     * 主线程Handler
     */
    Handler mainHandler;

    /**
     * 瀑布流串行请求列表
     */
    List<AdSetting.Data.As.Wf.So> backupList;

    /**
     * 记录切换到下一层瀑布流的次数
     */
    int switchCount = 0;
    /**
     * 用于同步广告填充情况，和瀑布流结构
     */
    CyclicBarrier barrier;
    /**
     * Used only in logs. It is incremented inside executor tasks just before each barrier wait.
     */
    int waitCount;
    private ExecutorService executor;


    /**
     * 构造函数，UnionRewardVideoAd调用
     *
     * @param adSlot     广告位参数
     * @param adParams   回调参数
     * @param backupList 瀑布流队列
     */
    public WaterfallRewardVideoBackup(UnionAdSlot adSlot,
                                      AdLoadRequest adParams,
                                      List<AdSetting.Data.As.Wf.So> backupList,
                                      CyclicBarrier barrier, ExecutorService service) {
        try {
            this.adSlot = adSlot;
            this.adParams = adParams;
            mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            executor = service;
            if (executor == null) {
                // When the caller passes no pool, a pool of its own is used. Each barrier wait
                // holds one pool thread until the barrier trips; idle threads end.
                executor = Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));
            }
            this.backupList = backupList;
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception e) {

        }
    }


    @Override
    public void onAdShow() {
        try {
            // The fill is counted here on the calling thread, before the waiting task is queued.
            // Unlike onAdObject, it is not counted inside the task.
            adParams.fillAtomicInteger.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount = waitCount + 1;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + adParams.fillAtomicInteger.get());
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            ErrorReporter.reportFail(e.getMessage());
        }

    }

    @Override
    public void onAdFail(String sdk) {
        requestNext(sdk);
    }

    /**
     * 计入一次失败并在屏障处等待
     */
    final void awaitWaterfall() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount = waitCount + 1;
                            BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId() + " waitCount=" + waitCount);
                            if (adParams.errorAtomicInteger != null) {
                                adParams.errorAtomicInteger.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                ErrorReporter.reportFail(e.getMessage());
            }
        }
    }

    @Override
    public void onAdObject(final Object object) {
        try {
            // The ad is cached before any waiting, so it is stored even if the barrier wait
            // throws.
            AdCacheStore.putAd(adSlot.getSlotId(), (UnionRewardVideoAd) object);
            AdDropManager.resetDropCount(adSlot.getUnitId());
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount = waitCount + 1;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + adParams.fillAtomicInteger.get());
                        adParams.fillAtomicInteger.incrementAndGet();
                        if (barrier != null) {
                            barrier.await();
                        }
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + adParams.fillAtomicInteger.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.errorAtomicInteger.get());
                        // onLoad fires only once fills plus failures reach req_count. With
                        // req_count 3, 1 fill and 2 errors sum to 3 and it fires; 1 fill and 1
                        // error does not. The first task to fire brings the sum back to 0 inside
                        // the lock, so the other chains released by the same trip stay silent;
                        // the fill count stays for requestNext's check.
                        synchronized (barrier != null ? barrier : this) {
                            if (adParams.rewardListener != null && adParams.fillAtomicInteger.get() + adParams.errorAtomicInteger.get() >= adSlot.getReq_count()) {
                                adParams.errorAtomicInteger.set(-adParams.fillAtomicInteger.get());
                                adParams.rewardListener.onLoad((UnionRewardVideoAd) object);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            ErrorReporter.reportFail(e.getMessage());
        }

    }

    /**
     * 加载下一层
     *
     */
    @Override
    public void requestNext(final String sdkSource) {
        // With no slot, listener or list, nothing is queued: no failure is counted and no barrier
        // wait happens. A list that another chain has emptied since this chain's check still takes
        // this failure's one arrival.
        if (adSlot == null || adParams.rewardListener == null || backupList == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (barrier != null) {
                    try {
                        waitCount = waitCount + 1;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " awaitCount=" + waitCount);
                        // The failure is counted and then every party is awaited. Once the barrier
                        // trips, any fill among them ends the waterfall here and no next layer is
                        // taken.
                        adParams.errorAtomicInteger.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()=" + adParams.fillAtomicInteger.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.errorAtomicInteger.get());
                        if (adParams.fillAtomicInteger.get() > 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String id;
                String unitId;
                String placementId;
                // Reading and removing the head entry under one lock keeps two tasks from loading
                // the same layer. If the list emptied after the earlier check, another counted
                // failure and wait is queued only while a chain that took a layer after this trip
                // is to arrive too (it reset the failures below req_count, and no onError has shut
                // the pool); otherwise the trip found no layer left and this chain has arrived for
                // the last time.
                synchronized (barrier != null ? barrier : backupList) {
                    if (backupList.size() <= 0) {
                        if (!executor.isShutdown() && adParams.errorAtomicInteger.get() < adSlot.getReq_count()) {
                            awaitWaterfall();
                        }
                        return;
                    }
                    id = backupList.get(0).getId();
                    unitId = backupList.get(0).getSi();
                    placementId = backupList.get(0).getPi();
                    // These branches only choose a log tag and do not change what is loaded.
                    if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                        BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度： " + backupList.size());
                    } else if (adSlot.isBidding()) {
                        BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度： " + backupList.size());
                    } else if (adSlot.isHigh()) {
                        BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： " + backupList.size());
                    } else if (adSlot.isOtherAD()) {
                        BLogger.d("UAD_THIRD", (adSlot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + backupList.size());
                    } else {
                        BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度： " + backupList.size() + " mAtomicInteger.get()=" + adParams.fillAtomicInteger.get());
                    }
                    switchCount++;
                    BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id + " unitId:" + unitId + " sort:" + backupList.get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                    // The same adSlot is reused for every layer, so these setters overwrite the
                    // previous layer's values. Each layer asks for one ad.
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(backupList.get(0).getPos() + "");
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(backupList.get(0).getVt());
                    adSlot.setCpm(backupList.get(0).getCpm());
                    adSlot.setPlacementId(placementId);
                    //针对adx和ctest渠道设置rpm
                    if (("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id))
                            && !"0".equals(backupList.get(0).getRpm()) && !TextUtils.isEmpty(backupList.get(0).getRpm())) {
                        adSlot.setRpm(backupList.get(0).getRpm());
                    }
                    backupList.remove(0);
                    // The shared error count restarts at zero as soon as a new layer has been
                    // taken, under the lock, so a chain that finds the list empty after it counts
                    // its arrival on top of the reset instead of losing it to the reset.
                    adParams.errorAtomicInteger.set(0);
                }
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                adSlot.setUnitId(unitId);
                //未知渠道按tt加载
                if ("gdt".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Only the gdt branch records the incoming sdkSource on adParams.
                    adParams.placement = sdkSource;
                    GdtAdLoader.loadRewardVideoAd(adSlot, adParams);
                } else if ("ssp".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspAdManager.loadRewardVideoAd(adSlot, adParams);
                } else if ("ks".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadRewardVideo(adSlot, adParams);
                } else if ("op".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    OppoRewardVideoManager.loadRewardVideo(adSlot, adParams);
                } else if ("adx".equals(id) || "ctest".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    // adx and ctest receive this object, the listener and backupFlag directly
                    // instead of adParams.
                    AdSlotLoader.loadRewardVideoAd(adSlot, id, adParams.rewardListener, WaterfallRewardVideoBackup.this, adParams.backupFlag);
                } else if ("noah".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdLoader.loadRewardVideoAd(adSlot, adParams);
                } else if ("smb".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SmbAdLoader.loadRewardVideoAd(adSlot, adParams);
                } else {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TouTiaoAdLoader.loadRewardVideoAd(adSlot, adParams);
                }
            }
        });
    }


    @Override
    public boolean isExhausted() {
        // Returns false while layers remain. Once the list is empty, it also queues a counted
        // failure and barrier wait, so each call counts one more failure. With no slot or listener
        // it returns true without waiting.
        if (adSlot != null && adParams.rewardListener != null) {
            if (backupList != null && backupList.size() != 0) {
                return false;
            }
            awaitWaterfall();
        }
        return true;
    }

    @Override
    public boolean shouldRetry(final int errorCode, final String errorMsg) {
        if (adSlot != null && adParams.rewardListener != null) {
            AdDropManager.handleDropCount(adSlot.getUnitId());
            if (backupList != null && backupList.size() != 0) {
                return false;
            }
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                waitCount = waitCount + 1;
                                adParams.errorAtomicInteger.incrementAndGet();
                                // After the barrier trips, the first task to see errorAtomicInteger at
                                // req_count resets it inside the lock and reports onError. Later
                                // tasks see the reset count and stay silent. With req_count 2 and
                                // two failures, onError fires once, not twice.
                                barrier.await();
                                BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId() + " waitCount=" + waitCount + " callbackCount=" + adParams.errorAtomicInteger.get());
                                if (adParams.rewardListener != null) {
                                    synchronized (barrier) {
                                        if (adParams.errorAtomicInteger.get() >= adSlot.getReq_count()) {
                                            adParams.errorAtomicInteger.set(0);
                                            // The waterfall ends here: the chains' pool takes no more tasks.
                                            executor.shutdown();
                                            BLogger.e("UAD_LOG", adSlot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + errorCode + " errorMsg=" + errorMsg);
                                            adParams.rewardListener.onError(errorCode, errorMsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    ErrorReporter.reportFail(e.getMessage());
                }
            }
        }

        return true;
    }

    @Override
    public void onRewardVerify(List<String> adSources, UnionRewardVideoAd object) {

    }

    @Override
    public void loadAd(final String sdkId, final String sdkSource) {
        // sdkId is ignored; the next layer always comes from the head of backupList.
        requestNext(sdkSource);
    }
}
