/*
 * Routes one waterfall tier of a cache request to the loader for that tier's network. Each load
 * method first calls prepare, which copies the tier's unit, app id, slot type, valid time and
 * configured cpm, order and rpm onto the slot, then picks the loader by the source string. A
 * source no branch names, null included, goes to the TouTiao loader. The AdLoadRequest passed in
 * carries the listeners, counters and backup waterfall the loaders report through. preloadNext and
 * its aliases start a reward or full-screen cache fill for a slot after an ad closes, skipping
 * slots that still hold a valid cached ad.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.AdSlotLoader;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.NoahAdLoader;
import com.lannevel.union.sdk.adloader.OppoRewardVideoManager;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.waterfall.WaterfallFullScreenBackup;

/**
 * 缓存请求：按瀑布流层级的渠道把一次缓存请求交给对应渠道的加载器（回调里带着备用瀑布流），
 * 以及广告关闭后补充该广告位的缓存。
 */
public final class AdCacheHelper {

    public static void loadReward(UnionAdSlot slot, AdLoadRequest callback, AdTypeInfo info) {
        // prepare changes the slot it is given. AdCacheStore passes each chain's own clone, so the
        // tier values stay off the shared slot.
        String source = prepare(slot, info);
        BLogger.d("UAD_WF_LOG", slot.getSlotId() + " 缓存请求激励视频 source=" + source + " unitId=" + slot.getUnitId());
        // The literal is on the left of equals, so a null source matches no branch and falls to
        // the final TouTiao load.
        if ("gdt".equals(source)) {
            GdtAdLoader.loadRewardVideoAd(slot, callback);
        } else if ("ssp".equals(source)) {
            SspAdManager.loadRewardVideoAd(slot, callback);
        } else if ("ks".equals(source)) {
            KsAdLoader.loadRewardVideo(slot, callback);
        } else if ("op".equals(source)) {
            OppoRewardVideoManager.loadRewardVideo(slot, callback);
        } else if ("adx".equals(source) || "ctest".equals(source)) {
            // ADX自己的广告只回调一次：失败计数减去 req_count（同 WaterfallFullScreenBackup.onLoad），其它链路的填充只进缓存
            AdSlotLoader.loadRewardVideoAd(slot, source, callback.rewardListener == null ? null : new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Errors pass through unchanged; only onLoad adjusts the counter.
                    callback.rewardListener.onError(code, message);
                }

                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    // The subtraction happens before forwarding, so the listener already sees the
                    // adjusted counter. For example, with req_count 3 a counter at 0 becomes -3.
                    callback.errorAtomicInteger.addAndGet(-slot.getReq_count());
                    callback.rewardListener.onLoad(ad);
                }
            }, callback.waterfall, false);
        } else if ("noah".equals(source)) {
            NoahAdLoader.loadRewardVideoAd(slot, callback);
        } else if ("smb".equals(source)) {
            SmbAdLoader.loadRewardVideoAd(slot, callback);
        } else {
            // Any other source string ends up here as a TouTiao reward video.
            TouTiaoAdLoader.loadRewardVideoAd(slot, callback);
        }
    }

    public static void loadFullScreen(UnionAdSlot slot, AdLoadRequest callback, AdTypeInfo info) {
        String source = prepare(slot, info);
        BLogger.d("UAD_FULL_LOG", slot.getSlotId() + " 缓存请求全屏视频 source=" + source + " unitId=" + slot.getUnitId());
        // Full-screen routing covers gdt, ssp, ks, smb and the ADX sources. noah and op have no
        // full-screen branch and go to TouTiao.
        if ("gdt".equals(source)) {
            GdtAdLoader.loadFullScreenAd(slot, callback);
        } else if ("ssp".equals(source)) {
            SspAdManager.loadFullScreenAd(slot, callback);
        } else if ("ks".equals(source)) {
            KsAdLoader.loadFullScreenVideo(slot, callback);
        } else if ("smb".equals(source)) {
            SmbAdLoader.loadFullScreenVideoAd(slot, callback);
        } else if ("adx".equals(source) || "ctest".equals(source)) {
            // ADX代替tt全屏请求，失败或返回补余时按配置的全屏补余渠道依次请求；ADX自己的广告交给激励视频监听（只有全屏监听时不算填充，按失败继续），结果都经链路原来的瀑布流到屏障
            WaterfallFullScreenBackup backup = new WaterfallFullScreenBackup(slot, callback, source);
            // Assigned before the load starts, so anything reading callback.waterfall during this
            // load sees the backup.
            callback.waterfall = backup;
            AdSlotLoader.loadRewardVideoAd(slot, source, backup, backup, true);
        } else {
            TouTiaoAdLoader.loadFullScreenVideoAd(slot, callback);
        }
    }

    /**
     * 信息流视频作为全屏视频缓存
     */
    public static void loadFeed(UnionAdSlot slot, AdLoadRequest callback, AdTypeInfo info) {
        String source = prepare(slot, info);
        BLogger.d("UAD_FEED_LOG", slot.getSlotId() + " 缓存请求全屏信息流视频 source=" + source + " unitId=" + slot.getUnitId());
        // Only gdt, ssp and ks have feed loaders here; every other source, smb included, loads a
        // TouTiao express feed.
        if ("gdt".equals(source)) {
            GdtAdLoader.loadFeedVideoAd(slot, callback);
        } else if ("ssp".equals(source)) {
            SspAdManager.loadExpressAd(slot, callback);
        } else if ("ks".equals(source)) {
            KsAdLoader.loadConfigFeed(slot, callback);
        } else {
            TouTiaoAdLoader.loadExpressFeedAd(slot, callback);
        }
    }

    /**
     * 开屏作为全屏视频缓存
     */
    public static void loadSplash(UnionAdSlot slot, AdLoadRequest callback, AdTypeInfo info) {
        String source = prepare(slot, info);
        BLogger.d("UAD_SPLASH_LOG", slot.getSlotId() + " 缓存请求全屏开屏 source=" + source + " unitId=" + slot.getUnitId());
        // Splash routing covers gdt, ssp, ks and smb; everything else loads a TouTiao splash.
        if ("gdt".equals(source)) {
            GdtAdLoader.loadFullScreenSplashAd(slot, callback);
        } else if ("ssp".equals(source)) {
            SspAdManager.loadExpressSplashAd(slot, callback);
        } else if ("ks".equals(source)) {
            KsAdLoader.loadFullScreenSplashAd(slot, callback);
        } else if ("smb".equals(source)) {
            SmbAdLoader.loadFullScreenSplashAd(slot, callback);
        } else {
            TouTiaoAdLoader.loadSplashAd(slot, callback);
        }
    }

    /**
     * Puts the tier onto the slot: one ad of the tier's unit, with its app id, slot type, valid
     * time, and the cpm, order and rpm the slot's config gives that unit.
     */
    private static String prepare(UnionAdSlot slot, AdTypeInfo info) {
        // The config lookup below matches on the raw unit id from info, not the one getRealUnitId
        // resolves.
        String source = info.getSource();
        slot.setAdCount(1);
        // The slot gets the unit id as mapped by AdDropManager, which may differ from the
        // configured one.
        slot.setUnitId(AdDropManager.getRealUnitId(info.getUnitId()));
        slot.setSlotType(info.getSt());
        slot.setValid_time(info.getValid_time());
        // ctest tiers take the adx app id, so both ADX sources request under one app id.
        slot.setAppId(AdUnionTool.getAdTool().getAppId("ctest".equals(source) ? "adx" : source));
        // Scans the slot's waterfall entries in order, and the first entry with the same unit id
        // and network wins. If none matches, cpm, order and rpm keep the values the slot already
        // had.
        for (AdSetting.Data.As.Wf.So so : AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId())) {
            if (so.getSi().equals(info.getUnitId()) && so.getId().equals(source)) {
                slot.setCpm(so.getCpm());
                // The position becomes a string, so position 3 is stored as "3".
                slot.setWf_sort(so.getPos() + "");
                slot.setRpm(so.getRpm());
                break;
            }
        }
        return source;
    }

    /**
     * 广告关闭后补充该广告位的激励/全屏视频缓存（该广告位已有有效缓存时不请求）
     */
    public static void preloadNext(AdInfo adInfo) {
        // A null ad info skips the refill entirely.
        if (adInfo == null) {
            return;
        }
        long slotId = adInfo.slotId;
        // Either a valid reward cache or a valid full-screen cache is enough to skip. A slot
        // holding only full-screen ads therefore gets no reward refill either.
        if (BiddingCacheChecker.hasRewardBuff(slotId) || BiddingCacheChecker.hasFullScreenBuff(slotId)) {
            BLogger.d("UAD_WF_LOG", slotId + " 已有缓存，不补充缓存");
            return;
        }
        // The fresh slot keeps req_count at 1, so the refill runs a single waterfall chain.
        // build() stamps its start time.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
        // Both listeners are passed, so a listener hears the result whichever tier type fills.
        AdCacheStore.getInstance().fetchWfRewardVideoAd(slot, new RewardCacheListener(slotId), new FullScreenCacheListener(slotId));
    }

    /**
     * preloadAd, preloadWfVideoAd and cacheAfterClose all delegate to preloadNext with the same
     * argument.
     */
    public static void preloadAd(AdInfo adInfo) {
        preloadNext(adInfo);
    }

    public static void preloadWfVideoAd(AdInfo adInfo) {
        preloadNext(adInfo);
    }

    public static void cacheAfterClose(AdInfo adInfo) {
        preloadNext(adInfo);
    }

    /**
     * The reward backup has already put each filled ad into the cache; this only logs.
     */
    public static final class RewardCacheListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {
        private final long slotId;

        public RewardCacheListener(long slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onError(int code, String message) {
            BLogger.e("UAD_WF_LOG", slotId + " 补充激励视频缓存失败 code=" + code + " msg=" + message);
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            BLogger.d("UAD_WF_LOG", slotId + " 补充激励视频缓存成功 cpm=" + ad.getCpm());
        }
    }

    public static final class FullScreenCacheListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
        private final long slotId;

        public FullScreenCacheListener(long slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onError(int code, String message) {
            BLogger.e("UAD_FULL_LOG", slotId + " 补充全屏视频缓存失败 code=" + code + " msg=" + message);
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            // Unlike the reward listener, this one stores the ad itself, in fullScreenMap through
            // AdCacheStore.add, which re-sorts that slot's list.
            AdCacheStore.add(AdCacheStore.fullScreenMap, slotId, ad);
            BLogger.d("UAD_FULL_LOG", slotId + " 补充全屏视频缓存成功 cpm=" + ad.getCpm());
        }
    }
}
