/*
 * Static helpers that send bidding win and loss reports for ad entries held in shared per-slot
 * caches: the banner cache from BannerAdCache, and the feed, full-screen, interaction and
 * reward-video caches from BiddingAdCache. Each method finds an entry by slotId and list index,
 * reads its adInfo.source string and passes the entry to the matching loader's
 * sendLossNotification or sendWinNotification. Loss methods skip entries whose flag equals
 * BiddingCacheChecker.markedFlag. Win methods always use index 0 and set its flag to unmarkedFlag
 * before dispatching. Every method catches Exception and only logs the message, so no failure
 * reaches the caller, and a source missing from a method's chain sends nothing.
 */
package com.lannevel.union.sdk.bidcache;

import static com.lannevel.union.sdk.bidcache.BiddingAdCache.feedCache;
import static com.lannevel.union.sdk.bidcache.BiddingAdCache.fullScreenCache;
import static com.lannevel.union.sdk.bidcache.BiddingAdCache.interactionCache;
import static com.lannevel.union.sdk.bidcache.BiddingAdCache.rewardVideoCache;
import static com.lannevel.union.sdk.banner.BannerAdCache.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.NoahAdLoader;
import com.lannevel.union.sdk.adloader.OppoRewardVideoManager;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;

/**
 * 统一处理 win/loss 上报
 */
public final class BidNotifier {

    /**
     * Reports a loss for the banner entry at cache.get(slotId).get(index), dispatched by its
     * source. A missing request list or an out-of-range index throws inside the try, so only the
     * catch log results and nothing is sent.
     */
    public static void sendBannerLoss(long slotId, int index, UnionBannerAd bannerAd) {
        // The entry is looked up again through cache.get(slotId).get(index) at each use instead of
        // being held in a local, so every read goes back to the shared cache.
        try {
            // Only an entry whose flag differs from markedFlag gets a loss report; an entry
            // carrying markedFlag is left in cache and only the else-branch log is written.
            if (BiddingCacheChecker.markedFlag != cache.get(slotId).get(index).getAdInfo().flag) {
                BLogger.d("UAD_BANNER_LOG", "该banner bidding非标记缓存，做竞败上报，cpm=" + cache.get(slotId).get(index).getAdInfo().cpm +
                        " unitId=" + cache.get(slotId).get(index).getAdInfo().unitId + " source:" + cache.get(slotId).get(index).getAdInfo().source +
                        " Wf_switch:" + cache.get(slotId).get(index).getAdInfo().wfSwitch + " flag:" + cache.get(slotId).get(index).getAdInfo().flag);

                // Banner dispatch covers gdt, tt, ks, ssp and op; noah, smb, a null source or any
                // other value falls through after the log above and sends nothing.
                if ("gdt".equals(cache.get(slotId).get(index).getAdInfo().source)) {
                    // Each loader gets the slot id, the ad the caller passed in and the cached
                    // entry at the given index, in that order; loss calls put the caller's ad
                    // before the cache entry.
                    GdtAdLoader.sendLossNotification(slotId, bannerAd, cache.get(slotId).get(index));

                } else if ("tt".equals(cache.get(slotId).get(index).getAdInfo().source)) {
                    TouTiaoAdLoader.sendLossNotification(slotId, bannerAd, cache.get(slotId).get(index));

                } else if ("ks".equals(cache.get(slotId).get(index).getAdInfo().source)) {
                    KsAdLoader.sendLossNotification(slotId, bannerAd, cache.get(slotId).get(index));

                } else if ("ssp".equals(cache.get(slotId).get(index).getAdInfo().source)) {
                    SspAdManager.sendLossNotification(slotId, bannerAd, cache.get(slotId).get(index));

                } else if ("op".equals(cache.get(slotId).get(index).getAdInfo().source)) {
                    // The op source goes to OppoRewardVideoManager here as well, even though the
                    // ad is a banner.
                    OppoRewardVideoManager.sendLossNotification(slotId, bannerAd, cache.get(slotId).get(index));
                }
            } else {
                BLogger.d("UAD_BANNER_LOG", "该banner bidding被标记缓存，暂不做竞败上报，cpm:" + cache.get(slotId).get(index).getAdInfo().cpm +
                        " unitId:" + cache.get(slotId).get(index).getAdInfo().unitId + " source:" + cache.get(slotId).get(index).getAdInfo().source +
                        " Wf_switch:" + cache.get(slotId).get(index).getAdInfo().wfSwitch + " flag:" + cache.get(slotId).get(index).getAdInfo().flag);
            }
        } catch (Exception e) {
            // Only e.getMessage() is logged, with no stack trace; a missing slot in the map shows
            // up here, and for a NullPointerException the message may print as null.
            BLogger.d("UAD_BANNER_LOG", "banner sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Feed loss, the same pattern as banner loss but with the source read once into a local. It
     * handles gdt, tt, ks, ssp and noah; op and smb are not in this chain and send nothing.
     */
    public static void sendFeedLoss(long slotId, int index, UnionFeedAd unionFeedAd) {
        try {
            // A flag equal to markedFlag routes to the else branch, which only logs that no loss
            // report is made.
            if ( BiddingCacheChecker.markedFlag != feedCache.get(slotId).get(index).getAdInfo().flag) {
                /**
                 * 这里的非标记条件是单个bidding，是feed的时候，去做的竞败处理
                 */
                String source = feedCache.get(slotId).get(index).getAdInfo().source;
                // The log is written before the source match, so it appears even when the source
                // matches no branch and nothing is sent.
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding非缓存标记做竞败上报，cpm:" + feedCache.get(slotId).get(index).getAdInfo().cpm +
                        " unitId:" + feedCache.get(slotId).get(index).getAdInfo().unitId + " source:" + feedCache.get(slotId).get(index).getAdInfo().source +
                        " Wf_switch:" + feedCache.get(slotId).get(index).getAdInfo().wfSwitch+" flag:"+feedCache.get(slotId).get(index).getAdInfo().flag);

                // Comparing with the constant on the left means a null source just fails every
                // test instead of throwing, so it ends with the log and no report.
                if ("gdt".equals(source)) {
                    GdtAdLoader.sendLossNotification(slotId, unionFeedAd, feedCache.get(slotId).get(index));

                } else if ("tt".equals(source)) {
                    TouTiaoAdLoader.sendLossNotification(slotId, unionFeedAd, feedCache.get(slotId).get(index));

                } else if ("ks".equals(source)) {
                    KsAdLoader.sendLossNotification(slotId, unionFeedAd, feedCache.get(slotId).get(index));

                } else if ("ssp".equals(source)) {
                    SspAdManager.sendLossNotification(slotId, unionFeedAd, feedCache.get(slotId).get(index));
                } else if ("noah".equals(source)) {
                    // noah is handled for feed losses but not for banner or interaction losses.
                    NoahAdLoader.sendLossNotification(slotId, unionFeedAd, feedCache.get(slotId).get(index));
                }

            } else {
                // The marked-cache branch logs the same fields as the report branch, which lets
                // the two be told apart only by the message text.
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding缓存标记暂不做竞败上报，cpm:" + feedCache.get(slotId).get(index).getAdInfo().cpm +
                        " unitId:" + feedCache.get(slotId).get(index).getAdInfo().unitId + " source:" + feedCache.get(slotId).get(index).getAdInfo().source +
                        " Wf_switch:" + feedCache.get(slotId).get(index).getAdInfo().wfSwitch + " flag:" + feedCache.get(slotId).get(index).getAdInfo().flag);
            }
        } catch (Exception e) {
            // A failed lookup or a throwing loader both end here; the caller gets no sign either
            // way.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feed sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Full-screen loss handles smb but neither op nor noah. Any exception, including a missing
     * cache entry, is caught and logged.
     */
    public static void sendFullScreenLoss(long slotId, int index, UnionFullScreenVideoAd unionFullScreenVideoAd) {
        // All reads below go through fullScreenCache.get(slotId).get(index), so a missing slot or
        // an out-of-range index throws before any branch runs.
        try {
            // The comparison operands are reversed from banner and feed, but the test is the same:
            // non-marked entries are reported.
            if (fullScreenCache.get(slotId).get(index).getAdInfo().flag != BiddingCacheChecker.markedFlag) {
                // Unlike banner, feed and interaction, no log is written before dispatch, so a
                // reported full-screen loss leaves no trace here.
                if ("gdt".equals(fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    GdtAdLoader.sendLossNotification(slotId, unionFullScreenVideoAd, fullScreenCache.get(slotId).get(index));

                } else if ("tt".equals(fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    TouTiaoAdLoader.sendLossNotification(slotId, unionFullScreenVideoAd, fullScreenCache.get(slotId).get(index));

                } else if ("ks".equals(fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    KsAdLoader.sendLossNotification(slotId, unionFullScreenVideoAd, fullScreenCache.get(slotId).get(index));

                } else if ("ssp".equals(fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    SspAdManager.sendLossNotification(slotId, unionFullScreenVideoAd, fullScreenCache.get(slotId).get(index));

                } else if ("smb".equals(fullScreenCache.get(slotId).get(index).getAdInfo().source)) {
                    // smb is the last case; op and noah entries in the full-screen cache fall
                    // through and send nothing.
                    SmbAdLoader.sendLossNotification(slotId, unionFullScreenVideoAd, fullScreenCache.get(slotId).get(index));

                }
            } else {
                // This log reads cpm through the entry's getCpm() rather than adInfo.cpm as the
                // banner and feed logs do.
                BLogger.d("UAD_FULL_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + fullScreenCache.get(slotId).get(index).getCpm() +
                        " unitId=" + fullScreenCache.get(slotId).get(index).getAdInfo().unitId);
            }
        } catch (Exception e) {
            // Any exception from the lookup or a loader is logged under the full-screen tag and
            // then dropped.
            BLogger.d("UAD_FULL_LOG", "全屏视频 sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Interaction loss handles gdt, tt, ks, ssp and op, the same set as banner loss; noah and smb
     * fall through with only the log.
     */
    public static void sendInteractionLoss(long slotId, int index, UnionInteractionAd unionInteractionAd) {
        try {
            // Entries carrying markedFlag are only logged in the else branch and get no loss
            // report.
            if (BiddingCacheChecker.markedFlag != interactionCache.get(slotId).get(index).getAdInfo().flag) {
                /**
                 * 这里的非标记条件是单个bidding，是interaction的时候，去做的竞败处理
                 */
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo 该bidding非标记缓存，做竞败上报，cpm=" + interactionCache.get(slotId).get(index).getAdInfo().cpm +
                        " unitId=" + interactionCache.get(slotId).get(index).getAdInfo().unitId +
                        " source:" + interactionCache.get(slotId).get(index).getAdInfo().source +
                        " Wf_switch:" + interactionCache.get(slotId).get(index).getAdInfo().wfSwitch +
                        " flag:" + interactionCache.get(slotId).get(index).getAdInfo().flag);

                // The source is read from the cache again for each comparison instead of being
                // held in a local as sendFeedLoss does.
                if ("gdt".equals(interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    GdtAdLoader.sendLossNotification(slotId, unionInteractionAd, interactionCache.get(slotId).get(index));

                } else if ("tt".equals(interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    TouTiaoAdLoader.sendLossNotification(slotId, unionInteractionAd, interactionCache.get(slotId).get(index));

                } else if ("ks".equals(interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    KsAdLoader.sendLossNotification(slotId, unionInteractionAd, interactionCache.get(slotId).get(index));

                } else if ("ssp".equals(interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    SspAdManager.sendLossNotification(slotId, unionInteractionAd, interactionCache.get(slotId).get(index));

                } else if ("op".equals(interactionCache.get(slotId).get(index).getAdInfo().source)) {
                    // As with banner, op interaction losses go to OppoRewardVideoManager.
                    OppoRewardVideoManager.sendLossNotification(slotId, unionInteractionAd, interactionCache.get(slotId).get(index));

                }
            } else {
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo：该bidding被标记缓存，暂不做竞败上报，cpm:" + interactionCache.get(slotId).get(index).getAdInfo().cpm +
                        " unitId:" + interactionCache.get(slotId).get(index).getAdInfo().unitId +
                        " source:" + interactionCache.get(slotId).get(index).getAdInfo().source +
                        " Wf_switch:" + interactionCache.get(slotId).get(index).getAdInfo().wfSwitch +
                        " flag:" + interactionCache.get(slotId).get(index).getAdInfo().flag);
            }

        } catch (Exception e) {
            // The catch covers the lookup, both logs and the loader call, so a failure in any one
            // of them ends the method quietly.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo lossException：" + e.getMessage());
        }
    }

    /**
     * Reward video handles the widest set of sources: gdt, tt, ks, ssp, op, noah and smb. Anything
     * else sends nothing, and exceptions are caught and logged.
     */
    public static void sendRewardVideoLoss(long slotId, int index, UnionRewardVideoAd unionRewardVideoAd) {
        try {
            // A non-marked entry is dispatched with no log first; only the marked case below
            // writes a log line.
            if (rewardVideoCache.get(slotId).get(index).getAdInfo().flag != BiddingCacheChecker.markedFlag) {
                if ("gdt".equals(rewardVideoCache.get(slotId).get(index).getAdInfo().source)) {
                    GdtAdLoader.sendLossNotification(slotId, unionRewardVideoAd, rewardVideoCache.get(slotId).get(index));

                } else if ("tt".equals(rewardVideoCache.get(slotId).get(index).getAdInfo().source)) {
                    TouTiaoAdLoader.sendLossNotification(slotId, unionRewardVideoAd, rewardVideoCache.get(slotId).get(index));

                } else if ("ks".equals(rewardVideoCache.get(slotId).get(index).getAdInfo().source)) {
                    KsAdLoader.sendLossNotification(slotId, unionRewardVideoAd, rewardVideoCache.get(slotId).get(index));

                } else if ("ssp".equals(rewardVideoCache.get(slotId).get(index).getAdInfo().source)) {
                    SspAdManager.sendLossNotification(slotId, unionRewardVideoAd, rewardVideoCache.get(slotId).get(index));

                } else if ("op".equals(rewardVideoCache.get(slotId).get(index).getAdInfo().source)) {
                    // Each branch passes the same three values; only the loader class changes with
                    // the source.
                    OppoRewardVideoManager.sendLossNotification(slotId, unionRewardVideoAd, rewardVideoCache.get(slotId).get(index));

                } else if ("noah".equals(rewardVideoCache.get(slotId).get(index).getAdInfo().source)) {
                    NoahAdLoader.sendLossNotification(slotId, unionRewardVideoAd, rewardVideoCache.get(slotId).get(index));

                } else if ("smb".equals(rewardVideoCache.get(slotId).get(index).getAdInfo().source)) {
                    SmbAdLoader.sendLossNotification(slotId, unionRewardVideoAd, rewardVideoCache.get(slotId).get(index));

                }
            } else {
                // Like the full-screen case, cpm here comes from getCpm() rather than adInfo.cpm.
                BLogger.d("UAD_BIDDING_CACHE_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + rewardVideoCache.get(slotId).get(index).getCpm() +
                        " unitId=" + rewardVideoCache.get(slotId).get(index).getAdInfo().unitId);
            }
        } catch (Exception e) {
            // The message from any exception is logged under the bidding-cache tag and then
            // dropped.
            BLogger.d("UAD_BIDDING_CACHE_LOG", "激励视频 sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * The head entry, index 0, of cache.get(slotId) is always the one reported as the winner.
     * secondBannerAd is only passed along to the loader as the other bid. The list must hold at
     * least one entry.
     */
    public static void sendBannerWin(long slotId, UnionBannerAd secondBannerAd) {
        // Throws inside the try if the slot has no list or the list is empty, so get(0) needs at
        // least one entry, as the comment above states.
        try {
            // This log dereferences secondBannerAd.getAdInfo() before the flag is changed. A null
            // secondBannerAd or adInfo therefore leaves the flag untouched and sends no win.
            BLogger.d("UAD_BANNER_LOG", "banner bidding 竞胜上报 source:" + cache.get(slotId).get(0).getAdInfo().source + " cpm:" +
                    cache.get(slotId).get(0).getAdInfo().cpm + " unitId:" +
                    cache.get(slotId).get(0).getAdInfo().unitId + " 第二banner source:" + secondBannerAd.getAdInfo().source +
                    " cpm:" + secondBannerAd.getAdInfo().cpm + " unitId:" + secondBannerAd.getAdInfo().unitId);
            // The flag is changed after the log but before dispatch, so it stays changed even if
            // the loader call below throws. A later sendBannerLoss for index 0 then compares this
            // new value against markedFlag.
            cache.get(slotId).get(0).getAdInfo().flag = BiddingCacheChecker.unmarkedFlag;
            // Banner win uses the same source set as banner loss: gdt, tt, ks, ssp and op.
            if ("gdt".equals(cache.get(slotId).get(0).getAdInfo().source)) {
                // Win calls put the cached winner before the caller's ad, the reverse of the order
                // the loss calls use.
                GdtAdLoader.sendWinNotification(slotId, cache.get(slotId).get(0), secondBannerAd);

            } else if ("tt".equals(cache.get(slotId).get(0).getAdInfo().source)) {
                TouTiaoAdLoader.sendWinNotification(slotId, cache.get(slotId).get(0), secondBannerAd);

            } else if ("ks".equals(cache.get(slotId).get(0).getAdInfo().source)) {
                KsAdLoader.sendWinNotification(slotId, cache.get(slotId).get(0), secondBannerAd);

            } else if ("ssp".equals(cache.get(slotId).get(0).getAdInfo().source)) {
                SspAdManager.sendWinNotification(slotId, cache.get(slotId).get(0), secondBannerAd);

            } else if ("op".equals(cache.get(slotId).get(0).getAdInfo().source)) {
                OppoRewardVideoManager.sendWinNotification(slotId, cache.get(slotId).get(0), secondBannerAd);
            }
        } catch (Exception e) {
            // An exception from the log, the flag write or the loader ends here; if it comes after
            // the flag write, the flag stays changed.
            BLogger.d("UAD_BANNER_LOG", "banner sendWinNotification Exception:" + e.getMessage());
        }
    }

    /**
     * Feed win. Index 0 of feedCache.get(slotId) is always reported as the winner, and
     * unionFeedAd is passed as the other bid.
     */
    public static void sendFeedWin(long slotId, UnionFeedAd unionFeedAd) {
        try {
            // As in sendBannerWin, the log dereferences unionFeedAd.getAdInfo() first, so a null
            // ad or adInfo throws before the flag is changed and no win is sent.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding竞胜上报source:" + feedCache.get(slotId).get(0).getAdInfo().source + " cpm:" +
                    feedCache.get(slotId).get(0).getAdInfo().cpm + " unitId:" +
                    feedCache.get(slotId).get(0).getAdInfo().unitId + " 第二feedSource:" + unionFeedAd.getAdInfo().source +
                    " cpm:" + unionFeedAd.getAdInfo().cpm + " unitId:" + unionFeedAd.getAdInfo().unitId);
            // The winning entry's flag is set to unmarkedFlag before the source match, whether or
            // not any branch below matches.
            feedCache.get(slotId).get(0).getAdInfo().flag = BiddingCacheChecker.unmarkedFlag;
            // Feed win matches the feed loss source set, gdt, tt, ks, ssp and noah; op and other
            // sources only get the flag change.
            if ("gdt".equals(feedCache.get(slotId).get(0).getAdInfo().source)) {
                GdtAdLoader.sendWinNotification(slotId, feedCache.get(slotId).get(0), unionFeedAd);

            } else if ("tt".equals(feedCache.get(slotId).get(0).getAdInfo().source)) {
                TouTiaoAdLoader.sendWinNotification(slotId, feedCache.get(slotId).get(0), unionFeedAd);

            } else if ("ks".equals(feedCache.get(slotId).get(0).getAdInfo().source)) {
                KsAdLoader.sendWinNotification(slotId, feedCache.get(slotId).get(0), unionFeedAd);

            } else if ("ssp".equals(feedCache.get(slotId).get(0).getAdInfo().source)) {
                SspAdManager.sendWinNotification(slotId, feedCache.get(slotId).get(0), unionFeedAd);

            } else if ("noah".equals(feedCache.get(slotId).get(0).getAdInfo().source)) {
                // noah feed wins go to NoahAdLoader with the cached winner first and the caller's
                // ad second.
                NoahAdLoader.sendWinNotification(slotId, feedCache.get(slotId).get(0), unionFeedAd);
            }

        } catch (Exception e) {
            // Only the message is logged; the caller cannot tell whether the flag was changed
            // before the failure.
            BLogger.d("UAD_FEED_LOG", "feedCache2 sendWinNotification Exception:" + e.getMessage());
        }

    }

    /**
     * Interaction win. Index 0 of interactionCache.get(slotId) is always reported as the
     * winner, and secondInteractionAd is passed through as the other bid. There are no full-screen
     * or reward-video win methods in this class.
     */
    public static void sendInteractionWin(long slotId, UnionInteractionAd secondInteractionAd) {
        try {
            // The log reads secondInteractionAd.getAdInfo() before the flag is written, so a null
            // ad or adInfo throws here and leaves the cache entry unchanged.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo 竞胜上报source:" + interactionCache.get(slotId).get(0).getAdInfo().source +
                    " cpm:" + interactionCache.get(slotId).get(0).getAdInfo().cpm +
                    " unitId:" + interactionCache.get(slotId).get(0).getAdInfo().unitId +
                    " secondInteractionAd source:" + secondInteractionAd.getAdInfo().source +
                    " cpm:" + secondInteractionAd.getAdInfo().cpm + " unitId:" +
                    secondInteractionAd.getAdInfo().unitId);
            // From here on the head entry carries unmarkedFlag even if no source matches or the
            // loader throws.
            interactionCache.get(slotId).get(0).getAdInfo().flag = BiddingCacheChecker.unmarkedFlag;
            // Interaction win dispatches gdt, tt, ks, ssp and op, the same set as
            // sendInteractionLoss.
            if ("gdt".equals(interactionCache.get(slotId).get(0).getAdInfo().source)) {
                GdtAdLoader.sendWinNotification(slotId, interactionCache.get(slotId).get(0), secondInteractionAd);

            } else if ("tt".equals(interactionCache.get(slotId).get(0).getAdInfo().source)) {
                TouTiaoAdLoader.sendWinNotification(slotId, interactionCache.get(slotId).get(0), secondInteractionAd);

            } else if ("ks".equals(interactionCache.get(slotId).get(0).getAdInfo().source)) {
                KsAdLoader.sendWinNotification(slotId, interactionCache.get(slotId).get(0), secondInteractionAd);

            } else if ("ssp".equals(interactionCache.get(slotId).get(0).getAdInfo().source)) {
                SspAdManager.sendWinNotification(slotId, interactionCache.get(slotId).get(0), secondInteractionAd);

            } else if ("op".equals(interactionCache.get(slotId).get(0).getAdInfo().source)) {
                // op interaction wins use OppoRewardVideoManager, as the interaction loss does.
                OppoRewardVideoManager.sendWinNotification(slotId, interactionCache.get(slotId).get(0), secondInteractionAd);
            }
        } catch (Exception e) {
            // Any exception from the lookup, log, flag write or loader call is logged with its
            // message and dropped.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo winException:" + e.getMessage());
        }
    }
}
