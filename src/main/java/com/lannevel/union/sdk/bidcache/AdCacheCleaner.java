/*
 * Prunes per-slot ad lists held in the static maps of AdCacheStore and BannerAdCache, and consumes
 * the cached reward video that has just been shown. The five removeUnmarked methods share one
 * pattern. For one slot id they walk that slot's list from the end and keep an entry only when its
 * ad info flag equals a flag on BiddingCacheChecker and isValid() is true. Each method logs the
 * list size before and after. consumeCachedRewardAd uses the shown ad's adType and slot to choose
 * which list loses an entry; for adType "2" it hands off to removeUnmarkedBiddingVideoAds.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;

/**
 * Holds no state of its own. Every method is static, edits the shared cache maps in place, and
 * reads the BiddingCacheChecker flags at the moment it is called.
 */
public final class AdCacheCleaner {

    /**
     * 清除flag与BiddingCacheChecker.timeWinFlag不一致的缓存
     *
     * @param adUnitId
     */
    public static void removeUnmarkedNewBiddingAds(long adUnitId) {
        // If an exception is thrown part-way through the loop, the loop stops. Entries at higher
        // indexes that were already removed stay removed, and lower entries are left as they were;
        // the catch only logs the message.
        try {
            // An absent key, a null list or an empty list all make the call do nothing, and
            // nothing is logged.
            if (AdCacheStore.newBiddingVideoAds.containsKey(adUnitId)) {
                if (null != AdCacheStore.newBiddingVideoAds.get(adUnitId) && AdCacheStore.newBiddingVideoAds.get(adUnitId).size() > 0) {
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding定时请求,cacheBiddingVideoAdNew.size=" + AdCacheStore.newBiddingVideoAds.get(adUnitId).size() + " 删掉没有标记的bidding广告位");
                    // The loop walks backwards so that remove(i) only shifts entries that have
                    // already been visited. Example with three entries where index 1 fails: i=2 is
                    // kept, i=1 is removed, i=0 is kept, leaving size 2. A forward walk would skip
                    // the entry that slid into index 1.
                    for (int i = AdCacheStore.newBiddingVideoAds.get(adUnitId).size() - 1; i >= 0; i--) {
                        // Only this remover compares against timeWinFlag; the other four use
                        // markedFlag. Both conditions must hold for an entry to survive, so a
                        // correctly flagged entry whose isValid() is false is still dropped.
                        if (BiddingCacheChecker.timeWinFlag == AdCacheStore.newBiddingVideoAds.get(adUnitId).get(i).getAdInfo().flag
                                && AdCacheStore.newBiddingVideoAds.get(adUnitId).get(i).isValid()) {

                        } else {
                            AdCacheStore.newBiddingVideoAds.get(adUnitId).remove(i);
                        }
                    }
                    // Logged after the loop, so the difference from the earlier size is the number
                    // of entries removed.
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding定时请求,cacheBiddingVideoAdNew.size=" + AdCacheStore.newBiddingVideoAds.get(adUnitId).size());
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeCacheNewBiddingRewardAd Exception:" + e.getMessage());
        }
    }

    /**
     * 清除全屏三方bidding
     *
     * @param adUnitId 广告位
     */
    public static void removeUnmarkedFullBiddingAds(long adUnitId) {
        try {
            // This is the same guard as the reward list: a missing, null or empty fullBiddingAds
            // list leaves the method without logging.
            if (AdCacheStore.fullBiddingAds.containsKey(adUnitId)) {
                if (null != AdCacheStore.fullBiddingAds.get(adUnitId) && AdCacheStore.fullBiddingAds.get(adUnitId).size() > 0) {
                    BLogger.d("UAD_FULL_LOG", "FullThree bid size：" + AdCacheStore.fullBiddingAds.get(adUnitId).size());
                    for (int i = AdCacheStore.fullBiddingAds.get(adUnitId).size() - 1; i >= 0; i--) {
                        // An entry is kept only when its flag equals markedFlag and it reports
                        // valid; every other entry falls to the else branch.
                        if (BiddingCacheChecker.markedFlag == AdCacheStore.fullBiddingAds.get(adUnitId).get(i).getAdInfo().flag
                                && AdCacheStore.fullBiddingAds.get(adUnitId).get(i).isValid()) {
                            // The keep branch only logs and does not change the list.
                            BLogger.d("UAD_FULL_LOG", "FullThree 保留前N标记source：" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).getAdInfo().source
                                    + " cpm:" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).getAdInfo().cpm
                                    + " flag:" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).getAdInfo().flag
                                    + " unitID:" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).getAdInfo().unitId
                                    + " isValid:" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).isValid());
                        } else {
                            BLogger.d("UAD_FULL_LOG", "FullThree 删除非标记source：" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).getAdInfo().source
                                    + " cpm:" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).getAdInfo().cpm
                                    + " unitID:" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).getAdInfo().unitId
                                    + " isValid:" + AdCacheStore.fullBiddingAds.get(adUnitId).get(i).isValid());
                            // The log lines above read the entry before this removal, because
                            // after remove(i) the index would no longer point at it.
                            AdCacheStore.fullBiddingAds.get(adUnitId).remove(i);
                        }
                    }
                    BLogger.d("UAD_FULL_LOG", "FullThree 删掉未标记bidding广告位后,bid size=" + AdCacheStore.fullBiddingAds.get(adUnitId).size());
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "FullThree removeNCacheBiddingFullAd Exception:" + e.getMessage());
        }
    }

    /**
     * * 清除feed三方bidding
     * @param adUnitId
     */

    public static void removeUnmarkedFeedBiddingAds(long adUnitId) {
        try{
            // The three guards are folded into one condition. Short-circuit && stops at the first
            // failing check, so size() is never called on a null list.
            if(AdCacheStore.feedBiddingAds.containsKey(adUnitId)
                    && null != AdCacheStore.feedBiddingAds.get(adUnitId)
                    && AdCacheStore.feedBiddingAds.get(adUnitId).size() > 0){
                // Same backward walk as the other removers, so index shifts after remove(i) never
                // skip an entry.
                for (int i = AdCacheStore.feedBiddingAds.get(adUnitId).size() - 1; i >= 0; i--) {
                    if(BiddingCacheChecker.markedFlag == AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().flag
                            && AdCacheStore.feedBiddingAds.get(adUnitId).get(i).isValid() ){
                        BLogger.d("UAD_FEED_LOG", "feedCache3 " + "保留前N标记source：" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().source
                                + " cpm:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().cpm
                                + " flag:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().flag
                                + " unitId:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().unitId
                                + " isValid:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).isValid());
                    }else{
                        BLogger.d("UAD_FEED_LOG","feedCache3 " + "删除非缓存标记source:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().source
                                + " cpm:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().cpm
                                + " flag:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().flag
                                + " unitId:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).getAdInfo().unitId
                                + " isValid:" + AdCacheStore.feedBiddingAds.get(adUnitId).get(i).isValid());
                        AdCacheStore.feedBiddingAds.get(adUnitId).remove(i);
                    }
                }
                // Printed only when the list was non-empty on entry; it can print zero if every
                // entry failed the test.
                BLogger.d("UAD_FEED_LOG","feedCache3 " + "删除非缓存标记后bid队列大小:" + AdCacheStore.feedBiddingAds.get(adUnitId).size());
            }
        }catch (Exception e){
            BLogger.e("UAD_FEED_LOG","feedCache3 " + "removeNCacheBiddingFeedAd error:" + e.getMessage());
        }
    }

    /**
     * 清除Banner三方bidding
     * @param adUnitId
     */
    public static void removeUnmarkedBannerBiddingAds(long adUnitId) {
        try{
            // Banner entries live in BannerAdCache.bannerAds, not AdCacheStore. The keep rule is
            // the same: markedFlag plus isValid().
            if(BannerAdCache.bannerAds.containsKey(adUnitId)){
                if(null != BannerAdCache.bannerAds.get(adUnitId) && BannerAdCache.bannerAds.get(adUnitId).size() > 0){
                    BLogger.d("UAD_BANNER_LOG","banner bid size：" + BannerAdCache.bannerAds.get(adUnitId).size());
                    for (int i = BannerAdCache.bannerAds.get(adUnitId).size() - 1; i >= 0; i--) {
                        // Both tests must pass; a marked banner that is no longer valid is
                        // removed.
                        if(BiddingCacheChecker.markedFlag == BannerAdCache.bannerAds.get(adUnitId).get(i).getAdInfo().flag
                                && BannerAdCache.bannerAds.get(adUnitId).get(i).isValid()){
                            BLogger.d("UAD_BANNER_LOG","bannerAdCacheThree 保留前N标记source：" + BannerAdCache.bannerAds.get(adUnitId).get(i).getAdInfo().source
                                    + " cpm:" + BannerAdCache.bannerAds.get(adUnitId).get(i).getAdInfo().cpm
                                    + " flag:" + BannerAdCache.bannerAds.get(adUnitId).get(i).getAdInfo().flag
                                    + " unitID:" + BannerAdCache.bannerAds.get(adUnitId).get(i).getAdInfo().unitId
                                    + " isValid:" + BannerAdCache.bannerAds.get(adUnitId).get(i).isValid());
                        }else{
                            BLogger.d("UAD_BANNER_LOG","bannerAdCacheThree 删除非标记source：" + BannerAdCache.bannerAds.get(adUnitId).get(i).getAdInfo().source
                                    + " cpm:" + BannerAdCache.bannerAds.get(adUnitId).get(i).getAdInfo().cpm
                                    + " unitID:" + BannerAdCache.bannerAds.get(adUnitId).get(i).getAdInfo().unitId
                                    + " isValid:" + BannerAdCache.bannerAds.get(adUnitId).get(i).isValid());
                            BannerAdCache.bannerAds.get(adUnitId).remove(i);
                        }
                    }
                    BLogger.d("UAD_BANNER_LOG","bannerAdCacheThree 删掉未标记bidding广告位后,bid size=" + BannerAdCache.bannerAds.get(adUnitId).size());
                }
            }
        }catch (Exception e){
            BLogger.e("UAD_BANNER_LOG","bannerAdCacheThree removeNCacheBiddingBannerAd Exception:" + e.getMessage());
        }
    }

    /**
     * 清除bidding缓存
     *
     * @param adUnitId
     */
    public static void removeUnmarkedBiddingVideoAds(long adUnitId) {
        try {
            // This list is also pruned from consumeCachedRewardAd after an adType "2" ad is shown.
            if (AdCacheStore.biddingVideoAds.containsKey(adUnitId)) {
                if (null != AdCacheStore.biddingVideoAds.get(adUnitId) && AdCacheStore.biddingVideoAds.get(adUnitId).size() > 0) {
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding请求,cacheBiddingVideoAd.size=" + AdCacheStore.biddingVideoAds.get(adUnitId).size() + "删掉没有标记的bidding广告位");
                    for (int i = AdCacheStore.biddingVideoAds.get(adUnitId).size() - 1; i >= 0; i--) {
                        // The keep rule is markedFlag plus isValid(), the same as the full-screen,
                        // feed and banner removers.
                        if (BiddingCacheChecker.markedFlag == AdCacheStore.biddingVideoAds.get(adUnitId).get(i).getAdInfo().flag
                                && AdCacheStore.biddingVideoAds.get(adUnitId).get(i).isValid()) {
                            BLogger.d("UAD_BIDDING_CACHE_LOG", "保留bidding缓存:cpm=" + AdCacheStore.biddingVideoAds.get(adUnitId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.biddingVideoAds.get(adUnitId).get(i).getAdInfo().unitId);

                        } else {
                            BLogger.d("UAD_BIDDING_CACHE_LOG", "比价结束，清除bidding缓存:cpm=" + AdCacheStore.biddingVideoAds.get(adUnitId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.biddingVideoAds.get(adUnitId).get(i).getAdInfo().unitId);
                            AdCacheStore.biddingVideoAds.get(adUnitId).remove(i);
                        }
                    }
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "删掉没有标记的bidding广告位后,cacheBiddingVideoAd.size=" + AdCacheStore.biddingVideoAds.get(adUnitId).size());
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeNCacheBiddingRewardAd Exception:" + e.getMessage());
        }
    }

    /**
     * 消耗掉本次播放的视频
     *
     * @param unionRewardVideoAd
     */
    public static void consumeCachedRewardAd(UnionRewardVideoAd unionRewardVideoAd) {
        try {
            // Held locally for the log lookups; the other lookups re-read getAdInfo().slotId,
            // which gives the same value.
            long slotId = unionRewardVideoAd.getAdInfo().slotId;
            // For adType "2" no entry is removed by index. What leaves biddingVideoAds is decided
            // by the flag and validity rule of removeUnmarkedBiddingVideoAds, and control returns
            // before any other list is touched.
            if ("2".equals(unionRewardVideoAd.getAdInfo().adType)) {
                // No containsKey check comes first. If the slot has no bidding list, get returns
                // null and the exception ends the method in the silent catch below, with nothing
                // removed.
                for (int i = 0; i < AdCacheStore.biddingVideoAds.get(unionRewardVideoAd.getAdInfo().slotId).size(); i++) {
                    BLogger.e("UAD_LOG", unionRewardVideoAd.getAdInfo().slotId + "->第三方bidding列表的 cpm=" + AdCacheStore.biddingVideoAds.get(slotId).get(i).getCpm() + " cacheTime=" +AdCacheStore.biddingVideoAds.get(slotId).get(i).getCacheTime());
                }
                // Pruning runs after the logging, so the log shows the list as it was before this
                // call.
                removeUnmarkedBiddingVideoAds(unionRewardVideoAd.getAdInfo().slotId);
                return;
            }
            // Sigmob marks its ads "3" wherever they were cached: one from the waterfall (with
            // biddingList empty) leaves the flow list below like any other.
            if ("3".equals(unionRewardVideoAd.getAdInfo().adType) && !AdCacheStore.biddingList.isEmpty()) {

                // Assumes the shown ad is the head of biddingList.
                AdCacheStore.biddingList.remove(0);
                // Returning here keeps the head of biddingList and the flow list from both losing
                // an entry for one shown ad.
                return;
            }
            // This block only logs the shown ad's flow list; the removal happens at the end of the
            // method.
            if (AdCacheStore.flowVideoAds.containsKey(unionRewardVideoAd.getAdInfo().slotId)) {
                for (int i = 0; i < AdCacheStore.flowVideoAds.get(unionRewardVideoAd.getAdInfo().slotId).size(); i++) {
                    BLogger.e("UAD_LOG", unionRewardVideoAd.getAdInfo().slotId + "->瀑布流列表的 cpm=" + AdCacheStore.flowVideoAds.get(slotId).get(i).getCpm() + " cacheTime=" +AdCacheStore.flowVideoAds.get(slotId).get(i).getCacheTime());
                }
            }
            // The slot reported as highest by the ADX manager decides whether the high-price list
            // or the flow list gives up an entry.
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (AdCacheStore.highPriceAds.containsKey(highestSlotId)) {
                if (AdCacheStore.highPriceAds.get(highestSlotId).size() > 0) {
                    // The high-price list is used only when the shown ad's slot equals
                    // highestSlotId and that list is non-empty. Example: highest slot 7 with two
                    // entries and a shown ad from slot 7 leaves one entry, and flowVideoAds is not
                    // touched. A shown ad from slot 5 falls through to the flow list.
                    if (unionRewardVideoAd.getAdInfo().slotId == highestSlotId) {
                        for (int i = 0; i < AdCacheStore.highPriceAds.get(highestSlotId).size(); i++) {
                            BLogger.e("UAD_LOG",  "高价列表排序后列表的 cpm=" + AdCacheStore.highPriceAds.get(highestSlotId).get(i).getCpm() + " cacheTime=" +AdCacheStore.highPriceAds.get(highestSlotId).get(i).getCacheTime());
                        }
                        // Index 0 is removed without comparing it to the shown ad, so the caller
                        // relies on the list head being that ad.
                        AdCacheStore.highPriceAds.get(highestSlotId).remove(0);
                        return;
                    }
                }
            }
            // The bidding slot's flow list is only logged here; nothing is removed from it unless
            // it is also the shown ad's own slot.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCacheStore.flowVideoAds.containsKey(biddingSlotId)) {
                if (AdCacheStore.flowVideoAds.get(biddingSlotId).size() > 0) {

                    for (int i = 0; i < AdCacheStore.flowVideoAds.get(biddingSlotId).size(); i++) {
                        BLogger.e("UAD_LOG",  "竞价列表排序后列表的 cpm=" + AdCacheStore.flowVideoAds.get(biddingSlotId).get(i).getCpm() + " cacheTime=" +AdCacheStore.flowVideoAds.get(biddingSlotId).get(i).getCacheTime());
                    }
                }
            }
            // This is the fallback removal: the head of the shown ad's own flow list is dropped.
            // If that slot has no list or the list is empty, the exception is swallowed with no
            // log, and no cache changes for this call.
            AdCacheStore.flowVideoAds.get(unionRewardVideoAd.getAdInfo().slotId).remove(0);

        } catch (Exception e) {

        }
    }

}
