/*
 * Keeps every kind of loaded ad in static maps keyed by slot id, and starts the waterfall loads
 * that fill them. fetchWfRewardVideoAd spreads a slot's tier list over up to req_count parallel
 * chains on a cached thread pool. Each WaterfallTierLoader takes the head tier under the
 * singleton's lock and builds an AdLoadRequest with the shared counters. It then hands the request
 * to AdCacheHelper, with a backup waterfall that holds the same tier list, barrier and executor.
 * The preload methods run one waterfall each for feed, interaction, banner and draw slots, and
 * their listeners store each filled ad through add().
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.NamedThreadFactory;
import com.lannevel.union.sdk.waterfall.BannerWaterfall;
import com.lannevel.union.sdk.waterfall.DrawWaterfall;
import com.lannevel.union.sdk.waterfall.FeedAdHandler;
import com.lannevel.union.sdk.waterfall.InteractionWaterfall;
import com.lannevel.union.sdk.waterfall.WaterFullScreenVideoAdBackup;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告缓存：按广告位 id 存放各类已加载的广告，并发起瀑布流缓存请求。
 * The instance is also the lock under which WaterfallTierLoader takes the next waterfall tier.
 */
public final class AdCacheStore {

    /**
     * Created lazily by getInstance. volatile lets the double-checked locking there publish a
     * fully built instance.
     */
    private static volatile AdCacheStore instance;

    // 激励视频缓存
    public static final Map<Long, List<UnionRewardVideoAd>> rewardMap = new ConcurrentHashMap<>();
    /**
     * Lists that add() creates in these maps are CopyOnWriteArrayLists.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> biddingMap = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> newBiddingMap = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> highestCacheMap = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> highestBiddingMap = new ConcurrentHashMap<>();
    // The same reward caches under the names other files use
    public static final Map<Long, List<UnionRewardVideoAd>> rewardCache = rewardMap;
    /**
     * These are aliases: rewardCache and flowVideoAds are the same object as rewardMap, and the
     * next three match biddingMap, newBiddingMap and highestCacheMap. A write through one name is
     * visible through all of them.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> flowVideoAds = rewardMap;
    public static final Map<Long, List<UnionRewardVideoAd>> biddingVideoAds = biddingMap;
    public static final Map<Long, List<UnionRewardVideoAd>> newBiddingVideoAds = newBiddingMap;
    public static final Map<Long, List<UnionRewardVideoAd>> highPriceAds = highestCacheMap;
    /**
     * extraMap and backupMap are separate maps, not aliases.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> extraMap = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> backupMap = new ConcurrentHashMap<>();
    public static final List<UnionRewardVideoAd> biddingList = new CopyOnWriteArrayList<>();
    // vivo 多阶目标价缓存
    public static final List<UnionRewardVideoAd> vivoList = new CopyOnWriteArrayList<>();
    public static final List<UnionFullScreenVideoAd> vivoFullScreenList = new CopyOnWriteArrayList<>();

    // 全屏视频缓存
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenMap = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullBiddingMap = new ConcurrentHashMap<>();
    /**
     * fullScreenCache and fullBiddingAds are the same objects as fullScreenMap and fullBiddingMap.
     */
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = fullScreenMap;
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullBiddingAds = fullBiddingMap;

    // 插屏缓存
    public static final Map<Long, List<UnionInteractionAd>> interactionMap = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionBiddingMap = new ConcurrentHashMap<>();

    // 信息流缓存：feedMap 为 bid 缓存，primaryMap 为扩量位（瀑布流）缓存
    public static final Map<Long, List<UnionFeedAd>> feedMap = new ConcurrentHashMap<>();
    /**
     * feedCache and feedBiddingAds both point at feedMap. primaryMap is a separate map, and it is
     * the one preloadFeedWf fills.
     */
    public static final Map<Long, List<UnionFeedAd>> feedCache = feedMap;
    public static final Map<Long, List<UnionFeedAd>> feedBiddingAds = feedMap;
    public static final Map<Long, List<UnionFeedAd>> primaryMap = new ConcurrentHashMap<>();

    // draw 视频流缓存
    public static final Map<Long, List<UnionDrawVideoAd>> slotMap = new ConcurrentHashMap<>();

    // 展示价格记录
    public static final List<Double> showCpmList = new CopyOnWriteArrayList<>();
    public static int showCounter;
    public static boolean isHighUser;

    /**
     * 激励奖励翻倍（奖励数量 2）
     */
    public static boolean doubleRewardEnabled;
    /**
     * 最近一次激励视频已发放奖励
     */
    public static boolean rewardVerified;

    private AdCacheStore() {
    }

    /**
     * The unlocked null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static AdCacheStore getInstance() {
        if (instance == null) {
            synchronized (AdCacheStore.class) {
                if (instance == null) {
                    instance = new AdCacheStore();
                }
            }
        }
        return instance;
    }

    /**
     * 瀑布流头部层级转为请求信息，不移除；列表为空时返回 null
     */
    public static AdTypeInfo peekAdInfo(List<AdSetting.Data.As.Wf.So> list) {
        // Null and empty lists both give null, which the tier loader reads as no tier left.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Only the head is read here. WaterfallTierLoader removes it under the store lock once it
        // has taken it.
        AdSetting.Data.As.Wf.So so = list.get(0);
        AdTypeInfo info = new AdTypeInfo();
        info.setSt(so.getSt());
        info.setUnitId(so.getSi());
        info.setValid_time(so.getVt());
        info.setSource(so.getId());
        info.setVideoAdType(so.getVat());
        return info;
    }

    /**
     * 瀑布流激励视频存入广告位缓存（高价广告位存入高价缓存），按 cpm 从高到低排序
     */
    public static void putAd(long slotId, UnionRewardVideoAd ad) {
        if (ad == null) {
            return;
        }
        // The high-price slot's ads go to highestCacheMap, and every other slot's go to rewardMap.
        Map<Long, List<UnionRewardVideoAd>> map = slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId() ? highestCacheMap : rewardMap;
        add(map, slotId, ad);
        // map.get(slotId) is non-null here because add() has just created or reused that list.
        BLogger.d("UAD_WF_LOG", slotId + " 瀑布流激励视频缓存成功 cpm=" + ad.getCpm() + " size=" + map.get(slotId).size());
    }

    public static <T> void add(Map<Long, List<T>> map, long slotId, T ad) {
        // computeIfAbsent on a ConcurrentHashMap creates at most one list per slot, even when two
        // threads add at the same time.
        List<T> list = map.computeIfAbsent(slotId, key -> new CopyOnWriteArrayList<>());
        list.add(ad);
        // The list is re-sorted with ComparatorSort after every insert. On a CopyOnWriteArrayList
        // both the add and the sort copy the backing array, so a reader iterating meanwhile keeps
        // a consistent snapshot.
        Collections.sort(list, new ComparatorSort());
    }

    /**
     * 并行请求瀑布流激励/全屏视频缓存：slot.getReq_count() 条链（不多于层级数）共享层级列表与屏障，每条链先取一层，失败后由备用瀑布流取下一层
     */
    public void fetchWfRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                     UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        try {
            // In the high-price case the list is narrowed with subList, which is a view over this
            // config list, before the Vector copy below.
            List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId());
            if (slot.isHigh()) {
                // 高价场景只请求高于已缓存 cpm 的层级
                soList = soList.subList(0, BiddingCacheChecker.getHighOffset(slot.getSlotId(), soList));
            }
            // An empty list, including one narrowed to nothing, gives error 60007 to each listener
            // present, and no chain starts.
            if (soList.isEmpty()) {
                BLogger.e("UAD_WF_LOG", slot.getSlotId() + " 瀑布流列表为空，不请求");
                if (rewardListener != null) {
                    rewardListener.onError(60007, "瀑布流列表为空");
                }
                if (fullScreenListener != null) {
                    fullScreenListener.onError(60007, "瀑布流列表为空");
                }
                return;
            }
            // Copying into a Vector lets the chains remove tiers from their own list and leaves
            // the config list intact.
            List<AdSetting.Data.As.Wf.So> wfList = new Vector<>(soList);
            // Only the chains that can take a tier meet at the barrier; the ones req_count asks for
            // beyond the tiers count as failed from the start, so the chains' onLoad/onError checks
            // against req_count add up once every party has arrived.
            int parties = Math.min(wfList.size(), Math.max(1, slot.getReq_count()));
            // For example, req_count 3 with 5 tiers gives 3 parties and a switchCount of 0.
            // req_count 3 with 2 tiers gives 2 parties and a switchCount of 1, for the chain
            // counted as failed from the start.
            CyclicBarrier barrier = new CyclicBarrier(parties);
            // Each barrier wait holds a pool thread until the barrier trips, so the pool grows as
            // waits need threads and lets idle ones go once the chains are done.
            ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));
            // Starts at 0 and is shared by every chain's AdLoadRequest for this fetch.
            AtomicInteger pendingCount = new AtomicInteger(0);
            AtomicInteger switchCount = new AtomicInteger(slot.getReq_count() - parties);
            BLogger.d("UAD_WF_LOG", slot.getSlotId() + " fetchWfRewardVideoAd 瀑布流长度=" + wfList.size() + " 并行数=" + parties);
            // One loader per party. Each takes one tier, and its backup continues on the shared
            // list.
            for (int i = 0; i < parties; i++) {
                executor.submit(new WaterfallTierLoader(this, slot, wfList, pendingCount, switchCount, fullScreenListener, rewardListener, barrier, executor));
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
        }
    }

    /**
     * 信息流展示后预加载瀑布流缓存
     */
    public void preloadFeedWf(UnionAdSlot slot) {
        try {
            List<AdSetting.Data.As.Wf.So> soList = preloadTiers(slot, BiddingCacheChecker.hasPrimaryCacheBuff(slot.getSlotId()));
            if (soList != null) {
                // The waterfall works on a clone so its tier writes stay off the caller's slot.
                // requestNext("") is the first call made on it.
                new FeedAdHandler(slot.clone(), soList, new FeedCacheListener(slot.getSlotId())).requestNext("");
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "预加载瀑布流缓存异常:" + e.getMessage());
        }
    }

    /**
     * 插屏关闭后预加载瀑布流缓存
     */
    public void preloadInteractionAdWf(UnionAdSlot slot) {
        try {
            List<AdSetting.Data.As.Wf.So> soList = preloadTiers(slot, BiddingCacheChecker.hasInteractionBuff(slot.getSlotId()));
            if (soList != null) {
                new InteractionWaterfall(slot.clone(), soList, new InteractionCacheListener(slot.getSlotId())).requestNext("");
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "预加载瀑布流缓存异常:" + e.getMessage());
        }
    }

    /**
     * banner 曝光后预加载瀑布流缓存
     */
    public void preloadBannerWf(UnionAdSlot slot) {
        try {
            List<AdSetting.Data.As.Wf.So> soList = preloadTiers(slot, BiddingCacheChecker.hasBannerBuff(slot.getSlotId()));
            if (soList != null) {
                // Only the banner waterfall gets a Vector copy of the tiers. The other preloads
                // pass getSoList's list itself.
                new BannerWaterfall(slot.clone(), new Vector<>(soList), new BannerCacheListener(slot.getSlotId())).requestNext("");
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "预加载瀑布流缓存异常:" + e.getMessage());
        }
    }

    /**
     * draw 视频曝光后预加载瀑布流缓存
     */
    public void preloadDrawAdWf(UnionAdSlot slot) {
        try {
            // The draw cache check takes the whole slot, where the others take only its id.
            List<AdSetting.Data.As.Wf.So> soList = preloadTiers(slot, BiddingCacheChecker.hasSlotBuff(slot));
            if (soList != null) {
                new DrawWaterfall(slot.clone(), soList, new DrawCacheListener(slot.getSlotId())).requestNext("");
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "预加载瀑布流缓存异常:" + e.getMessage());
        }
    }

    /**
     * The slot's tiers to preload over, or null when the slot is missing, already holds a valid
     * cached ad, or has no tiers.
     */
    private static List<AdSetting.Data.As.Wf.So> preloadTiers(UnionAdSlot slot, boolean cached) {
        if (slot == null || cached) {
            return null;
        }
        List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId());
        BLogger.d("UAD_LOG", slot.getSlotId() + " 预加载瀑布流缓存 size=" + soList.size());
        return soList.isEmpty() ? null : soList;
    }

    private static void onCacheError(long slotId, int code, String message) {
        BLogger.e("UAD_LOG", slotId + " 预加载瀑布流缓存失败 code=" + code + " msg=" + message);
    }

    /**
     * Each preload listener adds every ad from a successful load to its type's cache through
     * add(). Errors only reach onCacheError's log.
     */
    private static final class FeedCacheListener implements UnionFeedAd.UnionFeedAdListener {
        private final long slotId;

        FeedCacheListener(long slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onError(int code, String message) {
            onCacheError(slotId, code, message);
        }

        @Override
        public void onLoad(List<UnionFeedAd> ads) {
            // An empty list adds nothing.
            for (UnionFeedAd ad : ads) {
                add(primaryMap, slotId, ad);
            }
        }
    }

    private static final class InteractionCacheListener implements UnionInteractionAd.UnionInteractionAdListener {
        private final long slotId;

        InteractionCacheListener(long slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onError(int code, String message) {
            onCacheError(slotId, code, message);
        }

        @Override
        public void onLoad(List<UnionInteractionAd> ads) {
            for (UnionInteractionAd ad : ads) {
                add(interactionMap, slotId, ad);
            }
        }
    }

    private static final class BannerCacheListener implements UnionBannerAd.UnionBannerAdListener {
        private final long slotId;

        BannerCacheListener(long slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onError(int code, String message) {
            onCacheError(slotId, code, message);
        }

        @Override
        public void onLoad(List<UnionBannerAd> ads) {
            for (UnionBannerAd ad : ads) {
                add(BannerAdCache.bannerAltMap, slotId, ad);
            }
        }
    }

    private static final class DrawCacheListener implements UnionDrawVideoAd.UnionDrawVideoAdListener {
        private final long slotId;

        DrawCacheListener(long slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onError(int code, String message) {
            onCacheError(slotId, code, message);
        }

        @Override
        public void onLoad(List<UnionDrawVideoAd> ads) {
            for (UnionDrawVideoAd ad : ads) {
                add(slotMap, slotId, ad);
            }
        }
    }

    /**
     * Loads one waterfall entry per run. Several instances may share wfList and the store lock, and
     * each run removes at most one entry.
     */
    private static final class WaterfallTierLoader implements Runnable {
        /**
         * store is the lock every chain takes. Since it is the singleton, that covers every chain
         * of every slot.
         */
        final AdCacheStore store;
        final UnionAdSlot adSlot;
        /**
         * A raw List shared with the other chains and with the backups built below. For
         * fetchWfRewardVideoAd it is the Vector copy.
         */
        final List wfList;
        /**
         * pendingCount and switchCount are the same AtomicIntegers in every chain of one fetch,
         * and they are passed on to each AdLoadRequest.
         */
        final AtomicInteger pendingCount;
        final AtomicInteger switchCount;
        final boolean autoShow;
        final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
        /**
         * barrier and executor are only handed on to the backups; this runnable never waits on the
         * barrier itself.
         */
        final CyclicBarrier barrier;
        final ExecutorService executor;

        WaterfallTierLoader(AdCacheStore adCacheStore, UnionAdSlot slot, List list, AtomicInteger pending, AtomicInteger switches, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, CyclicBarrier cyclicBarrier, ExecutorService executorService) {
            this.store = adCacheStore;
            this.adSlot = slot;
            this.wfList = list;
            this.pendingCount = pending;
            this.switchCount = switches;
            // Always true for this runnable; no constructor argument controls it.
            this.autoShow = true;
            this.fullScreenListener = fullListener;
            this.rewardListener = rewardListener;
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
                // A new AdLoadRequest is built for each tier, but its counters and listeners are
                // the objects the chains share, so every tier reports into the same totals.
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
                    callback.waterfall = new WaterFullScreenVideoAdBackup(slot, callback, this.wfList, this.barrier, this.executor);
                    // fs and drw take the same path: both load as a full-screen video with a
                    // full-screen backup.
                    AdCacheHelper.loadFullScreen(slot, callback, info);
                } else if ("drw".equalsIgnoreCase(info.getVideoAdType())) {
                    com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏draw视频 ");
                    callback.waterfall = new WaterFullScreenVideoAdBackup(slot, callback, this.wfList, this.barrier, this.executor);
                    AdCacheHelper.loadFullScreen(slot, callback, info);
                } else if ("frw".equalsIgnoreCase(info.getVideoAdType())) {
                    com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_FEED_LOG", "请求瀑布流全屏feed视频 ");
                    callback.waterfall = new WaterFullScreenVideoAdBackup(slot, callback, this.wfList, this.barrier, this.executor);
                    // frw loads a feed video and srw a splash, and each still gets the full-screen
                    // backup.
                    AdCacheHelper.loadFeed(slot, callback, info);
                } else if ("srw".equalsIgnoreCase(info.getVideoAdType())) {
                    com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_SPLASH_LOG", "请求瀑布流全屏开屏视频 ");
                    callback.waterfall = new WaterFullScreenVideoAdBackup(slot, callback, this.wfList, this.barrier, this.executor);
                    AdCacheHelper.loadSplash(slot, callback, info);
                } else {
                    com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频 ");
                    // Every other type loads a reward video, with the reward backup on the same
                    // list, barrier and executor.
                    callback.waterfall = new com.lannevel.union.sdk.waterfall.WaterfallRewardVideoBackup(slot, callback, this.wfList, this.barrier, this.executor);
                    AdCacheHelper.loadReward(slot, callback, info);
                }
                com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_WF_LOG", "线程" + Thread.currentThread().getName() + ":" + slot.getSlotId() + "执行第2步。");
            } catch (Exception e) {
                com.lannevel.adx.sdk.tracker.report.util.BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
            }
        }
    }
}
