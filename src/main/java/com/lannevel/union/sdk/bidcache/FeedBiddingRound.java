/*
 * Runs one feed bidding round for a slot: start sends one request per configured bso channel with
 * the round itself as listener, and pending counts the channels still out. Each answer lands in
 * onLoad or onError, and the last one makes answered close the round. Loaded ads collect in the
 * slot's feedMap list, which is marked, reported on and pruned before the caller's listener gets
 * one winner or one error.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.NoahAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;

import java.util.Collections;
import java.util.List;

/**
 * 信息流三方bidding：广告位配置的 bso 渠道以 wf_switch "2"（价格取广告自身的 ecpm）同时请求，全部返回后
 * bid 缓存(feedMap)按价格排序，标记前N个为缓存，最高价做竞胜上报并交给应用，其余非缓存标记的做竞败上报，
 * 再清除非缓存标记的广告。
 */
public final class FeedBiddingRound implements UnionFeedAd.UnionFeedAdListener {

    private final long slotId;
    private final UnionFeedAd.UnionFeedAdListener listener;
    private int pending;

    private FeedBiddingRound(long slotId, int pending, UnionFeedAd.UnionFeedAdListener listener) {
        this.slotId = slotId;
        this.pending = pending;
        this.listener = listener;
    }

    /**
     * bidding模式(wf_switch "2")且配置了 bso 的广告位发起一轮bidding并返回 true，否则返回 false
     */
    public static boolean start(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slot.getSlotId());
        if (!"2".equals(slot.getWf_switch()) || bsoList.isEmpty()) {
            return false;
        }
        FeedBiddingRound round = new FeedBiddingRound(slot.getSlotId(), bsoList.size(), listener);
        try {
            for (AdSetting.Data.As.Wf.Bso bso : bsoList) {
                // A clone per channel keeps each request's unit, app id and valid time off the
                // caller's slot and off the other requests.
                UnionAdSlot bidSlot = slot.clone();
                bidSlot.setAdCount(1);
                bidSlot.setWf_switch("2");
                bidSlot.setUnitId(bso.getSi());
                bidSlot.setValid_time(bso.getVt());
                bidSlot.setAppId(AdUnionTool.getAdTool().getAppId(bso.getId()));
                BLogger.d("UAD_FEED_LOG", slot.getSlotId() + " 信息流bidding请求 source=" + bso.getId() + " unitId=" + bso.getSi());
                if ("gdt".equals(bso.getId())) {
                    GdtAdLoader.loadExpressFeedAd(bidSlot, round, null, "", true);
                } else if ("ks".equals(bso.getId())) {
                    KsAdLoader.loadFeedAd(bidSlot, round, null, "", true);
                } else if ("ssp".equals(bso.getId())) {
                    SspAdManager.loadExpressFeedAd(bidSlot, round, null, "", true);
                } else if ("noah".equals(bso.getId())) {
                    NoahAdLoader.loadFeedAd(bidSlot, round, null, "", true);
                } else {
                    // An unsupported channel is answered at once through onError so it still
                    // counts against pending; without this the round would wait forever for it.
                    round.onError(60007, "信息流bidding不支持的渠道 " + bso.getId());
                }
            }
        } catch (CloneNotSupportedException e) {
            BLogger.e("UAD_FEED_LOG", "信息流bidding请求异常:" + e.getMessage());
        }
        return true;
    }

    @Override
    public void onLoad(List<UnionFeedAd> ads) {
        for (UnionFeedAd ad : ads) {
            AdCacheStore.add(AdCacheStore.feedMap, slotId, ad);
        }
        answered();
    }

    @Override
    public void onError(int code, String message) {
        BLogger.e("UAD_FEED_LOG", slotId + " 信息流bidding请求失败 code=" + code + " msg=" + message);
        answered();
    }

    /**
     * 最后一个渠道返回时结束这一轮
     */
    private synchronized void answered() {
        // With three bso channels, pending drops from 3 to 2 to 1 on the first two answers, which
        // return here; the third brings it to 0 and closes the round.
        if (--pending > 0) {
            return;
        }
        if (!BiddingCacheChecker.hasFeedBuff(slotId)) {
            listener.onError(60007, "信息流bidding无填充");
            return;
        }
        List<UnionFeedAd> cache = AdCacheStore.feedMap.get(slotId);
        BiddingCacheChecker.handleFeedBiddingCache(slotId);
        UnionFeedAd winner = cache.get(0);
        // The win report carries the second ad as competitor; with only one ad, the winner stands
        // in for itself.
        BidNotifier.sendFeedWin(slotId, cache.size() > 1 ? cache.get(1) : winner);
        // Every ad after index 0 gets a loss report naming the winner, sent before unmarked ads
        // are pruned below.
        for (int i = 1; i < cache.size(); i++) {
            BidNotifier.sendFeedLoss(slotId, i, winner);
        }
        AdCacheCleaner.removeUnmarkedFeedBiddingAds(slotId);
        // Only the winner goes to the caller; marked ads stay in feedMap.
        listener.onLoad(Collections.singletonList(winner));
    }
}
