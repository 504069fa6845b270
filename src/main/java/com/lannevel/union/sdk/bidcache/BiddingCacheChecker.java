/*
 * Keeps the shared ad caches in AdCacheStore and BannerAdCache usable: it drops expired entries,
 * marks which positions in bidding lists count as cache, and picks the best cached cpm across
 * several related slot ids. Most has* methods walk a list backwards, remove and report each entry
 * whose isValid() is false, and return whether any valid entry is left, so calling them changes
 * the caches. The handle* methods set AdInfo.flag on the first N entries of a list, with N read
 * from config through AdTool's ADX manager. The cpm getters build a candidate list from list
 * heads, sort it with ComparatorSort and read its first element. All state is static and shared,
 * and most methods swallow their exceptions and fall back to a default result.
 */
package com.lannevel.union.sdk.bidcache;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 处理bidding缓存
public final class BiddingCacheChecker {

    /**
     * Flag values written to AdInfo.flag by the handle* methods. unmarkedFlag has no initializer,
     * so it is 0. None of the three is final, so other code may reassign them, and the marking
     * methods read whatever value they hold at call time.
     */
    public static int unmarkedFlag;       //非缓存位置标记
    /**
     * newBiddingMap entries get this value; handleBiddingCache reports an ad_bid_time_win event
     * for any entry still carrying it when that entry is promoted to markedFlag.
     */
    public static int timeWinFlag = 2;    //定时竞价缓存标记
    public static int markedFlag = 1;     //缓存位置标记

    //判断是否存在定时竞价缓存
    private static boolean hasNewBiddingCache(long slotId) {
        // Presence check only: entries are not tested with isValid(), and any exception gives
        // false.
        try {
            // A key mapped to null and a key holding an empty list both count as no cache.
            if (AdCacheStore.newBiddingMap.size() > 0 && AdCacheStore.newBiddingMap.containsKey(slotId) && AdCacheStore.newBiddingMap.get(slotId) != null && AdCacheStore.newBiddingMap.get(slotId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
            // no-op
        }
        return false;
    }

    // 清理各缓存中已失效的广告
    public static void checkIsReady(UnionAdSlot slot) {
        try {
            // The other, bidding and highest slot ids are added without the > 0 check used for the
            // full-screen ids below; an id with no key in rewardMap is simply skipped.
            List<Long> rewardSlotIds = new ArrayList<>();
            rewardSlotIds.add(slot.getSlotId());
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            rewardSlotIds.add(otherAdSlotId);
            rewardSlotIds.add(biddingSlotId);
            rewardSlotIds.add(highestSlotId);
            // If two of these ids are equal, the same list is pruned twice; the second pass finds
            // nothing invalid and changes nothing.
            for (int i = 0; i < rewardSlotIds.size(); i++) {
                Long rewardSlotId = rewardSlotIds.get(i);
                if (AdCacheStore.rewardMap.size() > 0 && AdCacheStore.rewardMap.containsKey(rewardSlotId) && AdCacheStore.rewardMap.get(rewardSlotId) != null && AdCacheStore.rewardMap.get(rewardSlotId).size() > 0) {
                    // Walking from the end lets remove(j) run without shifting the entries still
                    // to be visited. Each invalid ad goes through reportInvalidAd before it leaves
                    // the list.
                    for (int j = AdCacheStore.rewardMap.get(rewardSlotId).size() - 1; j >= 0; j--) {
                        if (!AdCacheStore.rewardMap.get(rewardSlotId).get(j).isValid()) {
                            AdEventReporter.reportInvalidAd(AdCacheStore.rewardMap.get(rewardSlotId).get(j));
                            AdCacheStore.rewardMap.get(rewardSlotId).remove(j);
                        }
                    }
                }
            }
            // The real-time and timed bidding lists are pruned only under the requested slot's own
            // id, not under the related ids above.
            if (AdCacheStore.biddingMap.size() > 0 && AdCacheStore.biddingMap.containsKey(slot.getSlotId()) && AdCacheStore.biddingMap.get(slot.getSlotId()) != null && AdCacheStore.biddingMap.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCacheStore.biddingMap.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.biddingMap.get(slot.getSlotId()).get(i).isValid()) {
                        AdEventReporter.reportInvalidAd(AdCacheStore.biddingMap.get(slot.getSlotId()).get(i));
                        AdCacheStore.biddingMap.get(slot.getSlotId()).remove(i);
                    }
                }
            }
            if (AdCacheStore.newBiddingMap.size() > 0 && AdCacheStore.newBiddingMap.containsKey(slot.getSlotId()) && AdCacheStore.newBiddingMap.get(slot.getSlotId()) != null && AdCacheStore.newBiddingMap.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCacheStore.newBiddingMap.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.newBiddingMap.get(slot.getSlotId()).get(i).isValid()) {
                        AdEventReporter.reportInvalidAd(AdCacheStore.newBiddingMap.get(slot.getSlotId()).get(i));
                        AdCacheStore.newBiddingMap.get(slot.getSlotId()).remove(i);
                    }
                }
            }
            // Full-screen ids are the requested slot plus each of the full, feed, draw and splash
            // bidding slot ids that is greater than 0; for every id here both fullBiddingMap and
            // fullScreenMap are pruned.
            List<Long> fullSlotIds = new ArrayList<>();
            fullSlotIds.add(slot.getSlotId());
            long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            if (fullBiddingSlotId > 0) {
                fullSlotIds.add(fullBiddingSlotId);
            }
            long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            if (feedBiddingSlotId > 0) {
                fullSlotIds.add(feedBiddingSlotId);
            }
            long drawBiddingSlotId = AdTool.getAdTool().getAdxManager().getDrawBiddingSlotId();
            if (drawBiddingSlotId > 0) {
                fullSlotIds.add(drawBiddingSlotId);
            }
            long splashBiddingSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
            if (splashBiddingSlotId > 0) {
                fullSlotIds.add(splashBiddingSlotId);
            }
            for (int i = 0; i < fullSlotIds.size(); i++) {
                Long fullSlotId = fullSlotIds.get(i);
                if (AdCacheStore.fullBiddingMap.size() > 0 && AdCacheStore.fullBiddingMap.containsKey(fullSlotId) && AdCacheStore.fullBiddingMap.get(fullSlotId) != null && AdCacheStore.fullBiddingMap.get(fullSlotId).size() > 0) {
                    for (int j = AdCacheStore.fullBiddingMap.get(fullSlotId).size() - 1; j >= 0; j--) {
                        if (!AdCacheStore.fullBiddingMap.get(fullSlotId).get(j).isValid()) {
                            AdEventReporter.reportInvalidAd(AdCacheStore.fullBiddingMap.get(fullSlotId).get(j));
                            AdCacheStore.fullBiddingMap.get(fullSlotId).remove(j);
                        }
                    }
                }
                if (AdCacheStore.fullScreenMap.size() > 0 && AdCacheStore.fullScreenMap.containsKey(fullSlotId) && AdCacheStore.fullScreenMap.get(fullSlotId) != null && AdCacheStore.fullScreenMap.get(fullSlotId).size() > 0) {
                    for (int j = AdCacheStore.fullScreenMap.get(fullSlotId).size() - 1; j >= 0; j--) {
                        if (!AdCacheStore.fullScreenMap.get(fullSlotId).get(j).isValid()) {
                            AdEventReporter.reportInvalidAd(AdCacheStore.fullScreenMap.get(fullSlotId).get(j));
                            AdCacheStore.fullScreenMap.get(fullSlotId).remove(j);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // One failure stops all remaining passes; removals already made stay in effect.
            BLogger.e("UAD_BIDDING_CACHE_LOG", "checkIsReady error:" + e.getMessage());
        }
    }

    // 判断是否存在竞价缓存（有bso配置时看定时竞价，否则看实时竞价）
    public static boolean hasCacheForBso(long slotId) {
        try {
            // With no bso entries for the slot, only the real-time biddingMap decides; otherwise
            // only newBiddingMap does, and the other map is ignored even if it holds ads. No
            // isValid() check is made, and a thrown lookup gives false.
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
            if (bsoList == null || bsoList.size() == 0) {
                if (AdCacheStore.biddingMap.containsKey(slotId) && AdCacheStore.biddingMap.get(slotId) != null && AdCacheStore.biddingMap.get(slotId).size() > 0) {
                    return true;
                }
            } else {
                if (AdCacheStore.newBiddingMap.containsKey(slotId) && AdCacheStore.newBiddingMap.get(slotId) != null && AdCacheStore.newBiddingMap.get(slotId).size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return false;
    }

    //判断是否存在实时竞价缓存
    private static boolean hasBiddingCache(long slotId) {
        try {
            // Presence-only counterpart of hasNewBiddingCache for biddingMap; getHighOffset tries
            // this one first, so real-time bidding wins when both maps have entries.
            if (AdCacheStore.biddingMap.size() > 0 && AdCacheStore.biddingMap.containsKey(slotId) && AdCacheStore.biddingMap.get(slotId) != null && AdCacheStore.biddingMap.get(slotId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
            // no-op
        }
        return false;
    }

    // 标记实时竞价缓存位置
    public static void handleBiddingCache(long slotId) {
        try {
            // Precondition: biddingMap must already hold a list for slotId. Otherwise the size()
            // call in the log throws, the catch logs it, and no flag changes.
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();       //获取服务器配置的缓存大小
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理bidding缓存，服务器配置bidding缓存大小=" + biddingCacheSize + " 实际bidding缓存大小=" + AdCacheStore.biddingMap.get(slotId).size());
            // A non-positive configured size returns before the loop, leaving every existing flag
            // as it was rather than clearing them.
            if (biddingCacheSize <= 0) {
                return;
            }
            // Example: configured size 2 and four cached ads give flags 1, 1, 0, 0 for positions 0
            // to 3.
            for (int i = 0; i < AdCacheStore.biddingMap.get(slotId).size(); i++) {
                if (i < biddingCacheSize) {
                    // This check has to come before the flag is overwritten at the end of this
                    // branch; after the overwrite the entry no longer carries timeWinFlag and the
                    // event could not fire.
                    if (AdCacheStore.biddingMap.get(slotId).get(i).getAdInfo().flag == timeWinFlag) {
                        AdInfo adInfo = AdCacheStore.biddingMap.get(slotId).get(i).getAdInfo();
                        // A failure while building or sending the event is swallowed here, so
                        // marking still continues for the rest of the list.
                        try {
                            BLogger.d("UAD_BIDDING_CACHE_LOG", "biddingTimeWin：cpm=" + adInfo.cpm);
                            ReportHandler.onEvent("ad_bid_time_win", AdEventReporter.buildTimeWinParams(adInfo));
                        } catch (Exception e) {
                        }
                    }
                    AdCacheStore.biddingMap.get(slotId).get(i).getAdInfo().flag = markedFlag;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCacheStore.biddingMap.get(slotId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.biddingMap.get(slotId).get(i).getAdInfo().unitId + " source:" + AdCacheStore.biddingMap.get(slotId).get(i).getAdInfo().source);
                } else {
                    // Positions past N are reset to 0 on every call, so a mark left from an
                    // earlier call does not linger once the list or the limit changes.
                    AdCacheStore.biddingMap.get(slotId).get(i).getAdInfo().flag = unmarkedFlag;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleBiddingCache error:" + e.getMessage());
        }
    }

    // 标记定时竞价缓存位置
    public static void handleNewBiddingCache(long slotId) {
        try {
            // Same shape as handleBiddingCache but for newBiddingMap: the first N entries receive
            // timeWinFlag instead of markedFlag and no event is sent. The list for slotId must
            // exist or the log call throws and nothing is marked.
            int newBiddingCacheSize = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();     //获取服务器配置的缓存大小
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理定时bidding缓存，服务器配置bidding缓存大小=" + newBiddingCacheSize + " 实际定时bidding缓存大小=" + AdCacheStore.newBiddingMap.get(slotId).size());
            if (newBiddingCacheSize <= 0) {
                return;
            }
            // Example: configured size 1 and three timed ads give flags 2, 0, 0.
            for (int i = 0; i < AdCacheStore.newBiddingMap.get(slotId).size(); i++) {
                if (i < newBiddingCacheSize) {
                    AdCacheStore.newBiddingMap.get(slotId).get(i).getAdInfo().flag = timeWinFlag;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCacheStore.newBiddingMap.get(slotId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.newBiddingMap.get(slotId).get(i).getAdInfo().unitId);
                } else {
                    AdCacheStore.newBiddingMap.get(slotId).get(i).getAdInfo().flag = unmarkedFlag;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleNewBiddingCache error:" + e.getMessage());
        }
    }

    // 记录展示价格列表
    public static void handleShowCpmList(String cpmValue) {
        try {
            // The counter grows on every call, before the config check and before parsing, so
            // calls made while showCount <= 0 still advance it.
            AdCacheStore.showCounter++;
            int showCount = AdTool.getAdTool().getAdxManager().getShowCount();
            if (showCount <= 0) {
                return;
            }
            // Sliding window over the last showCount prices. Example with showCount 3: the first
            // three calls append a, b, c; the fourth removes a and appends d, leaving b, c, d.
            if (AdCacheStore.showCounter <= showCount) {
                // parseDouble throws on a null or non-numeric value, and the catch only logs it.
                AdCacheStore.showCpmList.add(Double.parseDouble(cpmValue));
                BLogger.d("UAD_MOVE_LOG", "handleShowCpmList showCpmList:" + AdCacheStore.showCpmList.toString());
            } else {
                AdCacheStore.showCpmList.remove(0);
                AdCacheStore.showCpmList.add(Double.parseDouble(cpmValue));
                BLogger.d("UAD_MOVE_LOG", "handleShowCpmList showCpmListN+1次后:" + AdCacheStore.showCpmList.toString());
            }
        } catch (Exception e) {
            BLogger.e("UAD_MOVE_LOG", "handleShowCpmList showCpmList error:" + e.getMessage());
        }
    }


    //判断是否可以发起高价请求
    public static boolean canRequestHighPrice(String price) {
        // This method has no try, so a null or non-numeric price, or a failing config lookup,
        // throws to the caller. A negative highest slot id returns false before any preference is
        // written.
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }
        // 价格达到hmpc则标记为高价值用户，高价缓存size>1时不再请求
        long hmpc = AdTool.getAdTool().getAdxManager().getHmpc();
        // hmpc is a long compared against a double: with hmpc 50, price "50.0" qualifies and
        // "49.9" does not.
        if (Double.parseDouble(price) >= hmpc) {
            // Nothing in this class ever writes false to isHUser, so once any price reaches hmpc
            // the device stays marked as a high-value user in SharedPreferences across later
            // calls.
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", true);
        }
        // Reading the flag back after the write means a qualifying price lets this same call pass
        // the high-user check.
        AdCacheStore.isHighUser = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false);
        BLogger.d("UAD_FIVE", "该设备是否是高价值设置 isHUser -->" + AdCacheStore.isHighUser);
        if (!AdCacheStore.isHighUser) {
            return false;
        }
        // size() > 1 means a single cached high-price ad still allows another request; two or more
        // in either highestCacheMap or highestBiddingMap stop it.
        if (AdCacheStore.highestCacheMap.containsKey(highestSlotId) && AdCacheStore.highestCacheMap.get(highestSlotId) != null && AdCacheStore.highestCacheMap.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        }
        if (AdCacheStore.highestBiddingMap.containsKey(highestSlotId) && AdCacheStore.highestBiddingMap.get(highestSlotId) != null && AdCacheStore.highestBiddingMap.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        }
        return true;
    }

    /**
     * Marks fullBiddingMap positions for a full-screen slot using the same getBiddingCacheSize
     * value as handleBiddingCache. The list for fullSlotId must exist, or the log call throws and
     * nothing is marked. No time-win event is checked here.
     */
    public static void handleFullBiddingCache(long fullSlotId) {
        try {
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();    //获取服务器配置的缓存大小
            BLogger.d("UAD_FULL_LOG", "处理bidding缓存，服务器配置bidding缓存大小=" + biddingCacheSize + " 实际bidding缓存大小=" + AdCacheStore.fullBiddingMap.get(fullSlotId).size());
            if (biddingCacheSize <= 0) {
                return;
            }
            // Example: configured size 3 with two cached ads marks both; every entry is rewritten
            // each call, so earlier marks beyond N are cleared.
            for (int i = 0; i < AdCacheStore.fullBiddingMap.get(fullSlotId).size(); i++) {
                if (i < biddingCacheSize) {
                    AdCacheStore.fullBiddingMap.get(fullSlotId).get(i).getAdInfo().flag = markedFlag;
                    BLogger.d("UAD_FULL_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCacheStore.fullBiddingMap.get(fullSlotId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.fullBiddingMap.get(fullSlotId).get(i).getAdInfo().unitId);
                } else {
                    AdCacheStore.fullBiddingMap.get(fullSlotId).get(i).getAdInfo().flag = unmarkedFlag;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "handleFullBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Interstitial variant driven by getInterBiddingCacheSize. size is read once before the config
     * check, so a missing list for slotId throws at that read and the catch logs it.
     */
    public static void handleInterBiddingCache(long slotId) {
        try {
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getInterBiddingCacheSize();    //获取服务器配置的缓存大小
            int size = AdCacheStore.interactionBiddingMap.get(slotId).size();
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne 处理bidding缓存，服务器配置bidding缓存大小=" + biddingCacheSize + " 实际插屏bidding缓存大小：" + size);
            if (biddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                if (i < biddingCacheSize) {
                    AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().flag = markedFlag;
                    // The log line is built after the assignment, so its flag field shows the
                    // value just written.
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：标记插屏bidding缓存位置pos:" + i
                            + " cpm:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().cpm
                            + " source:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().source
                            + " unitId:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().unitId
                            + " Wf_switch:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().wfSwitch
                            + " flag:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().flag);
                } else {
                    AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().flag = unmarkedFlag;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：非标记插屏bidding缓存位置pos:" + i
                            + " cpm:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().cpm
                            + " source:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().source
                            + " unitId:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().unitId
                            + " Wf_switch:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().wfSwitch
                            + " flag:" + AdCacheStore.interactionBiddingMap.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_CP_LOG", "handleInterBiddingCache error:" + e.getMessage());
        }
    }

    //获取激励缓存中cpm最高的广告信息
    public static AdInfo getBestAdInfo(long slotId) {
        // Candidates are the heads of up to six lists: the slot's reward list, the highest-price
        // cache, the bidding and other slot reward lists, and the slot's timed and real-time
        // bidding lists. Only each list's head takes part in the comparison.
        List<UnionRewardVideoAd> list = new ArrayList<>();
        try {
            if (AdCacheStore.rewardMap.get(slotId) != null && AdCacheStore.rewardMap.get(slotId).size() > 0 && AdCacheStore.rewardMap.get(slotId).get(0).isValid()) {
                // Like the newBiddingMap and biddingMap heads below, this head is added only when
                // valid.
                list.add(AdCacheStore.rewardMap.get(slotId).get(0));
            }
            // hasHighRewardBuff removes every invalid entry before it returns true, so the head
            // added here has passed isValid(); the same holds for the two calls below. These calls
            // also prune and report as a side effect of picking.
            if (hasHighRewardBuff()) {
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                list.add(AdCacheStore.highestCacheMap.get(highestSlotId).get(0));
            }
            if (hasBiddingRewardBuff()) {
                list.add(AdCacheStore.rewardMap.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0));
            }
            if (hasOtherSlotRewardBuff()) {
                long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                list.add(AdCacheStore.rewardMap.get(otherSlotId).get(0));
            }
            if (AdCacheStore.newBiddingMap.size() > 0 && AdCacheStore.newBiddingMap.get(slotId) != null && AdCacheStore.newBiddingMap.get(slotId).size() > 0 && AdCacheStore.newBiddingMap.get(slotId).get(0).isValid()) {
                list.add(AdCacheStore.newBiddingMap.get(slotId).get(0));
            }
            if (AdCacheStore.biddingMap.size() > 0 && AdCacheStore.biddingMap.get(slotId) != null && AdCacheStore.biddingMap.get(slotId).size() > 0 && AdCacheStore.biddingMap.get(slotId).get(0).isValid()) {
                list.add(AdCacheStore.biddingMap.get(slotId).get(0));
            }
            // The result is whichever candidate ComparatorSort puts first. null comes back when no
            // candidate was found or any step threw.
            if (list.size() > 0) {
                Collections.sort(list, new ComparatorSort());
                BLogger.d("UAD_LOG", list.get(0).getAdInfo().tag + " 场景cpm最高缓存信息 source="
                        + list.get(0).getAdInfo().source + " cpm="
                        + list.get(0).getAdInfo().cpm + " unitId=" + list.get(0).getAdInfo().unitId);
                return list.get(0).getAdInfo();
            }
        } catch (Exception e) {
            // no-op
        }
        return null;
    }

    //判断是否存在竞价激励缓存
    public static boolean hasBiddingRewardBuff() {
        // flag turns true on any valid entry, but the loop still runs to index 0, so every invalid
        // entry is removed even after a valid one is seen.
        boolean flag = false;
        try {
            long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            // A negative bidding slot id returns false before any pruning.
            if (slotId < 0) {
                return false;
            }
            if (AdCacheStore.rewardMap.size() > 0 && AdCacheStore.rewardMap.containsKey(slotId) && AdCacheStore.rewardMap.get(slotId) != null && AdCacheStore.rewardMap.get(slotId).size() > 0) {
                // The head is captured before pruning. If no entry survives, it is also sent
                // through reportUnusedAd, after the loop has already reported it as invalid.
                UnionRewardVideoAd pbuff = AdCacheStore.rewardMap.get(slotId).get(0);
                for (int i = AdCacheStore.rewardMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.rewardMap.get(slotId).get(i));
                        AdCacheStore.rewardMap.get(slotId).remove(i);
                    }
                }
                if (!flag) {
                    AdEventReporter.reportUnusedAd(pbuff);
                }
            }
        } catch (Exception e) {
            // no-op
        }
        if (flag) {
            BLogger.d("UAD_LOG", "竞价瀑布流存在缓存激励视频");
        }
        return flag;
    }

    //判断高价位是否存在激励缓存
    public static boolean hasHighRewardBuff() {
        boolean flag = false;
        try {
            // Same prune-and-report contract as hasBiddingRewardBuff, applied to highestCacheMap
            // under the highest slot id; errors go to android Log rather than BLogger.
            long slotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (slotId < 0) {
                return false;
            }
            if (AdCacheStore.highestCacheMap.size() > 0 && AdCacheStore.highestCacheMap.containsKey(slotId) && AdCacheStore.highestCacheMap.get(slotId) != null && AdCacheStore.highestCacheMap.get(slotId).size() > 0) {
                UnionRewardVideoAd pbuff = AdCacheStore.highestCacheMap.get(slotId).get(0);
                for (int i = AdCacheStore.highestCacheMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.highestCacheMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.highestCacheMap.get(slotId).get(i));
                        AdCacheStore.highestCacheMap.get(slotId).remove(i);
                    }
                }
                if (!flag) {
                    AdEventReporter.reportUnusedAd(pbuff);
                }
            }
            if (flag) {
                BLogger.d("UAD_LOG", "高价瀑布流存在缓存激励视频");
            }
        } catch (Exception e) {
            Log.e("UAD", "hasHighRewardBuff error:" + e.getMessage());
        }
        return flag;
    }

    //获取扩量位缓存与feed缓存中较大的cpm
    public static double getMaxCpm(long slotId) {
        // Starts at 0, so with no primary or feed cache, or only negative cpms, the result is 0.
        // Example: primary head "12.5" and feed head "20" give 20.0.
        double maxCpm = 0;
        // hasPrimaryCacheBuff runs first and removes expired ads, so the head read here has passed
        // isValid(). parseDouble sits outside any try, so a non-numeric cpm throws to the caller.
        if (hasPrimaryCacheBuff(slotId) && AdCacheStore.primaryMap.size() > 0
                && AdCacheStore.primaryMap.containsKey(slotId) && AdCacheStore.primaryMap.get(slotId) != null && AdCacheStore.primaryMap.get(slotId).size() > 0
                && AdCacheStore.primaryMap.get(slotId).get(0).getAdInfo() != null) {
            maxCpm = Double.parseDouble(AdCacheStore.primaryMap.get(slotId).get(0).getAdInfo().cpm);
        }
        // hasFeedBuff prunes feedMap the same way before its head is parsed.
        if (hasFeedBuff(slotId) && AdCacheStore.feedMap.size() > 0
                && AdCacheStore.feedMap.containsKey(slotId) && AdCacheStore.feedMap.get(slotId) != null && AdCacheStore.feedMap.get(slotId).size() > 0
                && AdCacheStore.feedMap.get(slotId).get(0).getAdInfo() != null) {
            double feedCpm = Double.parseDouble(AdCacheStore.feedMap.get(slotId).get(0).getAdInfo().cpm);
            if (feedCpm > maxCpm) {
                maxCpm = feedCpm;
            }
        }
        return maxCpm;
    }

    public static void handleFeedBiddingCache(long slotId) {
        try {
            // Feed variant using getFeedBiddingCacheSize on feedMap. The list must exist because
            // its size is read before the config check, and errors are logged only at debug level.
            int feedBiddingCacheSize = AdTool.getAdTool().getAdxManager().getFeedBiddingCacheSize();    //获取服务器下发的bid缓存大小
            int feedMapSize = AdCacheStore.feedMap.get(slotId).size();
            BLogger.d("UAD_FEED_LOG", "feedCache1 处理feed bid缓存，服务器下发bid缓存大小：" + feedBiddingCacheSize + " 实际bid大小：" + feedMapSize);
            if (feedBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < feedMapSize; i++) {
                if (i < feedBiddingCacheSize) {
                    AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().flag = markedFlag;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记前N缓存位置：" + i + " cpm:" + AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().cpm + " source:" + AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().source + " unitId:" + AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().unitId + " flag:" + AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().flag);
                } else {
                    AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().flag = unmarkedFlag;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记非缓存位置：" + i + " cpm:" + AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().cpm + " source:" + AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().source + " unitId:" + AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().unitId + " flag:" + AdCacheStore.feedMap.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.d("UAD_FEED_LOG", "feedCache1 handleFeedBiddingCache error:" + e.getMessage());
        }
    }

    //判断是否存在banner缓存
    public static boolean hasBannerBuff(long slotId) {
        boolean flag = false;
        try {
            // Prunes BannerAdCache.bannerAltMap, a list that hasBannerBiddingBuff and
            // handleBannerBiddingCache do not touch. Unlike the reward checks, no unused-ad report
            // is sent when every entry has expired.
            if (BannerAdCache.bannerAltMap.size() > 0 && BannerAdCache.bannerAltMap.containsKey(slotId) && BannerAdCache.bannerAltMap.get(slotId) != null && BannerAdCache.bannerAltMap.get(slotId).size() > 0) {
                for (int i = BannerAdCache.bannerAltMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (BannerAdCache.bannerAltMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(BannerAdCache.bannerAltMap.get(slotId).get(i));
                        BannerAdCache.bannerAltMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    public static void handleBannerBiddingCache(long slotId) {
        try {
            // Marks BannerAdCache.bannerMap, the same list hasBannerBiddingBuff prunes, with N
            // from getBannerBiddingCacheSize; the list must exist because its size is read before
            // the config check.
            int bannerBiddingCacheSize = AdTool.getAdTool().getAdxManager().getBannerBiddingCacheSize();
            int size = BannerAdCache.bannerMap.get(slotId).size();
            BLogger.d("UAD_BANNER_LOG", "处理banner bidding缓存，服务器配置banner bidding缓存大小=" + bannerBiddingCacheSize + " 实际Banner bidding缓存大小：" + size);
            if (bannerBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                if (i < bannerBiddingCacheSize) {
                    BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().flag = markedFlag;
                    BLogger.d("UAD_BANNER_LOG", "标记banner bidding缓存位置pos:" + i + " cpm:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().cpm + " source:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().source + " unitId:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().flag);
                } else {
                    BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().flag = unmarkedFlag;
                    BLogger.d("UAD_BANNER_LOG", "非标记banner bidding缓存位置pos:" + i + " cpm:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().cpm + " source:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().source + " unitId:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + BannerAdCache.bannerMap.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "handleBannerBiddingCache error:" + e.getMessage());
        }
    }

    //判断是否存在竞价全屏缓存
    public static boolean hasBiddingCacheBuff() {
        // Looks up fullScreenMap under the reward bidding slot id, not under getFullBiddingSlotId.
        // This lookup and the negative-id check sit outside the try, so an exception from them
        // reaches the caller.
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (biddingSlotId < 0) {
            return false;
        }
        boolean flag = false;
        try {
            if (AdCacheStore.fullScreenMap.size() > 0 && AdCacheStore.fullScreenMap.containsKey(biddingSlotId) && AdCacheStore.fullScreenMap.get(biddingSlotId) != null && AdCacheStore.fullScreenMap.get(biddingSlotId).size() > 0) {
                for (int i = AdCacheStore.fullScreenMap.get(biddingSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.fullScreenMap.get(biddingSlotId).get(i).isValid()) {
                        // Logged once per valid entry, so several valid ads produce several
                        // identical lines.
                        BLogger.d("UAD_LOG", "竞价瀑布流存在缓存全屏视频");
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.fullScreenMap.get(biddingSlotId).get(i));
                        AdCacheStore.fullScreenMap.get(biddingSlotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    //判断广告位是否存在缓存
    public static boolean hasSlotBuff(UnionAdSlot adSlot) {
        boolean flag = false;
        try {
            // Keyed by the slot object's id; a null adSlot throws inside the try and the result
            // stays false.
            if (AdCacheStore.slotMap.size() > 0 && AdCacheStore.slotMap.containsKey(adSlot.getSlotId()) && AdCacheStore.slotMap.get(adSlot.getSlotId()) != null && AdCacheStore.slotMap.get(adSlot.getSlotId()).size() > 0) {
                for (int i = AdCacheStore.slotMap.get(adSlot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.slotMap.get(adSlot.getSlotId()).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.slotMap.get(adSlot.getSlotId()).get(i));
                        AdCacheStore.slotMap.get(adSlot.getSlotId()).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    //判断是否存在全屏竞价缓存
    public static boolean hasFullBiddingBuff(long slotId) {
        boolean flag = false;
        try {
            // Prunes the full-screen bidding list for slotId, the list marked by
            // handleFullBiddingCache; getFullScreenCpm relies on this pruning before reading its
            // head.
            if (AdCacheStore.fullBiddingMap.size() > 0 && AdCacheStore.fullBiddingMap.containsKey(slotId) && AdCacheStore.fullBiddingMap.get(slotId) != null && AdCacheStore.fullBiddingMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.fullBiddingMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.fullBiddingMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.fullBiddingMap.get(slotId).get(i));
                        AdCacheStore.fullBiddingMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    //判断是否存在插屏缓存
    public static boolean hasInteractionBuff(long slotId) {
        boolean flag = false;
        try {
            // Prune-and-check for the plain interstitial list; getHighestInteractionCpm repeats
            // this loop inline so it can also tell whether anything was removed.
            if (AdCacheStore.interactionMap.size() > 0 && AdCacheStore.interactionMap.containsKey(slotId) && AdCacheStore.interactionMap.get(slotId) != null && AdCacheStore.interactionMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.interactionMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.interactionMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.interactionMap.get(slotId).get(i));
                        AdCacheStore.interactionMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    //判断是否存在插屏竞价缓存
    public static boolean hasInteractionBiddingBuff(long slotId) {
        boolean flag = false;
        try {
            // Interstitial bidding counterpart, pruning the list that handleInterBiddingCache
            // marks.
            if (AdCacheStore.interactionBiddingMap.size() > 0 && AdCacheStore.interactionBiddingMap.containsKey(slotId) && AdCacheStore.interactionBiddingMap.get(slotId) != null && AdCacheStore.interactionBiddingMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.interactionBiddingMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.interactionBiddingMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.interactionBiddingMap.get(slotId).get(i));
                        AdCacheStore.interactionBiddingMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    // 判断是否存在feed缓存
    public static boolean hasFeedBuff(long slotId) {
        boolean flag = false;
        try {
            // Prunes feedMap for the slot; getMaxCpm depends on this before it reads the head cpm.
            if (AdCacheStore.feedMap.size() > 0 && AdCacheStore.feedMap.containsKey(slotId) && AdCacheStore.feedMap.get(slotId) != null && AdCacheStore.feedMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.feedMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.feedMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.feedMap.get(slotId).get(i));
                        AdCacheStore.feedMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    // 判断是否存在扩量位缓存
    public static boolean hasPrimaryCacheBuff(long slotId) {
        boolean flag = false;
        try {
            // Prunes primaryMap for the slot and reports true when any valid entry remains;
            // getMaxCpm calls it before reading the head.
            if (AdCacheStore.primaryMap.size() > 0 && AdCacheStore.primaryMap.containsKey(slotId) && AdCacheStore.primaryMap.get(slotId) != null && AdCacheStore.primaryMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.primaryMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.primaryMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.primaryMap.get(slotId).get(i));
                        AdCacheStore.primaryMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;

    }

    // 判断是否存在激励缓存
    public static boolean hasRewardBuff(long rewardSlotId) {
        boolean flag = false;
        try {
            // Base reward check for any slot id. Like hasBiddingRewardBuff it reports the original
            // head as unused when no valid entry survives, but it has no negative-id guard.
            if (AdCacheStore.rewardMap.size() > 0 && AdCacheStore.rewardMap.containsKey(rewardSlotId) && AdCacheStore.rewardMap.get(rewardSlotId) != null && AdCacheStore.rewardMap.get(rewardSlotId).size() > 0) {
                UnionRewardVideoAd pbuff = AdCacheStore.rewardMap.get(rewardSlotId).get(0);
                for (int i = AdCacheStore.rewardMap.get(rewardSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardMap.get(rewardSlotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.rewardMap.get(rewardSlotId).get(i));
                        AdCacheStore.rewardMap.get(rewardSlotId).remove(i);
                    }
                }
                if (!flag) {
                    AdEventReporter.reportUnusedAd(pbuff);
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasBuff error:" + e.getMessage());
        }
        return flag;
    }

    //判断该广告位id是否已经存在激励缓存
    public static boolean hasCachedPlacement(String p) {
        boolean flag = false;
        try {
            // Scans every slot's reward list, valid entries or not, for an ad whose unitId equals
            // p and whose tag wfIsBf accepts; nothing is pruned.
            if (AdCacheStore.rewardMap.size() > 0) {
                Iterator<Map.Entry<Long, List<UnionRewardVideoAd>>> entryIterator = AdCacheStore.rewardMap.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<Long, List<UnionRewardVideoAd>> entry = entryIterator.next();
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            // p.equals runs first, so a null p throws and the catch leaves the
                            // result false. The loops keep scanning after a match without changing
                            // the result.
                            if (p.equals(entry.getValue().get(i).getAdInfo().unitId) && AdTool.getAdTool().getAdxManager().wfIsBf(entry.getValue().get(i).getAdInfo().tag)) {
                                flag = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasBuff error:" + e.getMessage());
        }
        if (flag) {
            BLogger.d("UAD_LOG", p + "广告位已经存在缓存");
        }
        return flag;
    }

    //拿全屏瀑布流缓存：全屏缓存与全屏竞价缓存之间选择cpm最大的
    public static double getFullScreenCpm(long fullSlotId) {
        // Compares the heads of fullScreenMap and fullBiddingMap for the slot, each after pruning,
        // and returns the parsed cpm of the one ComparatorSort puts first.
        List<UnionFullScreenVideoAd> fullScreenVideoList = new ArrayList<>();
        try {
            //全屏
            if (hasFullScreenBuff(fullSlotId)) {
                fullScreenVideoList.add(AdCacheStore.fullScreenMap.get(fullSlotId).get(0));
            }
            //全屏竞价
            if (hasFullBiddingBuff(fullSlotId)) {
                fullScreenVideoList.add(AdCacheStore.fullBiddingMap.get(fullSlotId).get(0));
            }
            if (fullScreenVideoList.size() > 0) {
                Collections.sort(fullScreenVideoList, new ComparatorSort());
                BLogger.d("UAD_LOG", fullScreenVideoList.get(0).getAdInfo().tag + " 场景cpm最高缓存信息 source="
                        + fullScreenVideoList.get(0).getAdInfo().source + " cpm="
                        + fullScreenVideoList.get(0).getAdInfo().cpm + " unitId=" + fullScreenVideoList.get(0).getAdInfo().unitId);
                return Double.parseDouble(fullScreenVideoList.get(0).getAdInfo().cpm);
            }
        } catch (Exception e) {
            // no-op
        }
        // -1 is the value getHighCpm tests with fullCpm >= 0 to fall back to the reward cpm.
        return -1;
    }

    //判断是否存在全屏缓存
    public static boolean hasFullScreenBuff(long slotId) {
        boolean flag = false;
        try {
            // Prunes fullScreenMap for the slot; getFullScreenCpm reads its head only after this
            // returns true.
            if (AdCacheStore.fullScreenMap.size() > 0 && AdCacheStore.fullScreenMap.containsKey(slotId) && AdCacheStore.fullScreenMap.get(slotId) != null && AdCacheStore.fullScreenMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.fullScreenMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.fullScreenMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.fullScreenMap.get(slotId).get(i));
                        AdCacheStore.fullScreenMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            //no-op
        }
        return flag;
    }

    //判断是否有extra缓存
    public static boolean hasExtraCacheBuff(long slotId) {
        boolean flag = false;
        try {
            // Same prune, report and any-valid result, applied to extraMap for the slot.
            if (AdCacheStore.extraMap.size() > 0 && AdCacheStore.extraMap.containsKey(slotId) && AdCacheStore.extraMap.get(slotId) != null && AdCacheStore.extraMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.extraMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.extraMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.extraMap.get(slotId).get(i));
                        AdCacheStore.extraMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    //判断是否有backup缓存
    public static boolean hasBackupCacheBuff(long slotId) {
        boolean flag = false;
        try {
            // Same prune, report and any-valid result, applied to backupMap for the slot.
            if (AdCacheStore.backupMap.size() > 0 && AdCacheStore.backupMap.containsKey(slotId) && AdCacheStore.backupMap.get(slotId) != null && AdCacheStore.backupMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.backupMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.backupMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.backupMap.get(slotId).get(i));
                        AdCacheStore.backupMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    //获取高价请求偏移量
    public static int getHighOffset(long highestSlotId, List<AdSetting.Data.As.Wf.So> list) {
        // list must be non-null because its size is read before the try. The default of
        // list.size() points past the last tier and is returned when there is no high-price cache
        // or no tier is cheap enough; an empty list gives 0.
        int highOffset = list.size();
        try {
            if (AdCacheStore.highestCacheMap.size() > 0 && AdCacheStore.highestCacheMap.containsKey(highestSlotId) && AdCacheStore.highestCacheMap.get(highestSlotId) != null && AdCacheStore.highestCacheMap.get(highestSlotId).size() > 0) {
                // bestCpm starts from the highest-price cache head, read without an isValid()
                // check.
                double bestCpm = Double.parseDouble(AdCacheStore.highestCacheMap.get(highestSlotId).get(0).getCpm());
                //竞价缓存cpm更高时以竞价缓存为准
                try {
                    // The inner try means a failing bidding lookup keeps bestCpm at the cache cpm.
                    boolean biddingJD = AdTool.getAdTool().getAdxManager().isBiddingJD();
                    double biddingCpm = 0;
                    // hasCacheForBso chooses the map by bso config, but the branch below still
                    // prefers biddingMap whenever it has entries and only then falls back to
                    // newBiddingMap.
                    if (biddingJD && BiddingCacheChecker.hasCacheForBso(highestSlotId)) {
                        //实时竞价
                        if (BiddingCacheChecker.hasBiddingCache(highestSlotId)) {
                            UnionRewardVideoAd pbuff = AdCacheStore.biddingMap.get(highestSlotId).get(0);
                            biddingCpm = Double.parseDouble(pbuff.getCpm());
                            //定时竞价
                        } else if (BiddingCacheChecker.hasNewBiddingCache(highestSlotId)) {
                            UnionRewardVideoAd pbuff = AdCacheStore.newBiddingMap.get(highestSlotId).get(0);
                            biddingCpm = Double.parseDouble(pbuff.getCpm());
                        }
                    }
                    if (biddingCpm > bestCpm) {
                        bestCpm = biddingCpm;
                    }
                } catch (Exception e) {
                    // no-op
                }
                //找到第一个cpm不高于缓存cpm的位置
                for (int i = 0; i < list.size(); i++) {
                    // Example: tier cpms 100, 80, 50, 30 and bestCpm 60 give offset 2; bestCpm 120
                    // gives 0, and bestCpm 20 leaves the default 4.
                    if (Double.parseDouble(list.get(i).getCpm()) <= bestCpm) {
                        BLogger.d("UAD_LOG", "highOffset=" + highOffset);
                        highOffset = i;
                        break;
                    }
                }
            }
            //取适合位置做为请求位置
            else if (AdCacheStore.highestBiddingMap.size() > 0 && AdCacheStore.highestBiddingMap.containsKey(highestSlotId) && AdCacheStore.highestBiddingMap.get(highestSlotId) != null && AdCacheStore.highestBiddingMap.get(highestSlotId).size() > 0) {
                // Reached only when highestCacheMap is empty for the slot: the highest bidding
                // head cpm is used directly, without any comparison against the other bidding
                // caches.
                for (int i = 0; i < list.size(); i++) {
                    if (Double.parseDouble(list.get(i).getCpm()) <= Double.parseDouble(AdCacheStore.highestBiddingMap.get(highestSlotId).get(0).getCpm())) {
                        highOffset = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "getHighOffset error:" + e.getMessage());
        }
        BLogger.d("UAD_LOG", "highOffset -->" + highOffset);
        return highOffset;
    }

    // 判断是否存在banner竞价缓存
    public static boolean hasBannerBiddingBuff(long slotId) {
        boolean flag = false;
        try {
            // Prunes BannerAdCache.bannerMap, the list marked by handleBannerBiddingCache, and
            // reports true when any valid entry remains.
            if (BannerAdCache.bannerMap.size() > 0 && BannerAdCache.bannerMap.containsKey(slotId) && BannerAdCache.bannerMap.get(slotId) != null && BannerAdCache.bannerMap.get(slotId).size() > 0) {
                for (int i = BannerAdCache.bannerMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (BannerAdCache.bannerMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(BannerAdCache.bannerMap.get(slotId).get(i));
                        BannerAdCache.bannerMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    /**
     * 获取当前请求广告位缓存激励视频价最高广告cpm
     */
    public static double getBestRewardCpm(long rewardSlotId) {
        List<UnionRewardVideoAd> list = new ArrayList<>();
        try {
            // Returns the best cpm among valid cached reward candidates, -2 when something was
            // cached but nothing valid survived pruning, and -1 when nothing was cached or a step
            // threw.
            long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            //是否有缓存
            boolean hasCache = false;
            // hasCache is decided before pruning, from raw list sizes. highestCacheMap counts if
            // it holds any key at all, not only highId. containsKey followed by size() with no
            // null check means a key mapped to null throws, and the method returns -1.
            if ((AdCacheStore.rewardMap.containsKey(rewardSlotId) && AdCacheStore.rewardMap.get(rewardSlotId).size() > 0)
                    || AdCacheStore.highestCacheMap.size() > 0
                    || (AdCacheStore.rewardMap.containsKey(biddingId) && AdCacheStore.rewardMap.get(biddingId).size() > 0)
                    || (AdCacheStore.rewardMap.containsKey(otherId) && AdCacheStore.rewardMap.get(otherId).size() > 0)
                    || (AdCacheStore.newBiddingMap.containsKey(rewardSlotId) && AdCacheStore.newBiddingMap.get(rewardSlotId).size() > 0)
                    || (AdCacheStore.biddingMap.containsKey(rewardSlotId) && AdCacheStore.biddingMap.get(rewardSlotId).size() > 0)
            ) {
                hasCache = true;
            }
            //是否存在激励缓存
            if (hasRewardBuff(rewardSlotId)) {
                // Each has* call in this sequence prunes its list and reports invalid ads, so
                // later calls see the cleaned caches.
                list.add(AdCacheStore.rewardMap.get(rewardSlotId).get(0));
            }
            //高价位
            if (hasHighRewardBuff()) {
                list.add(AdCacheStore.highestCacheMap.get(highId).get(0));
            }
            //竞价
            if (hasBiddingRewardBuff()) {
                list.add(AdCacheStore.rewardMap.get(biddingId).get(0));
            }
            if (hasOtherSlotRewardBuff()) {
                list.add(AdCacheStore.rewardMap.get(otherId).get(0));
            }
            //三方竞价（定时竞价+实时竞价）
            if (hasThirdBiddingRewardBuff(rewardSlotId)) {
                // After hasThirdBiddingRewardBuff pruned both bidding maps, any non-empty list
                // holds only valid entries, so its head is added without another check.
                if (AdCacheStore.newBiddingMap.containsKey(rewardSlotId) && AdCacheStore.newBiddingMap.get(rewardSlotId).size() > 0) {
                    list.add(AdCacheStore.newBiddingMap.get(rewardSlotId).get(0));
                }
                if (AdCacheStore.biddingMap.containsKey(rewardSlotId) && AdCacheStore.biddingMap.get(rewardSlotId).size() > 0) {
                    list.add(AdCacheStore.biddingMap.get(rewardSlotId).get(0));
                }
            }
            if (list.size() > 0) {
                //排列出cpm最大的那个
                Collections.sort(list, new ComparatorSort());
                BLogger.d("UAD_LOG", list.get(0).getAdInfo().tag + " 场景cpm最高缓存信息 source="
                        + list.get(0).getAdInfo().source + " cpm="
                        + list.get(0).getAdInfo().cpm + " unitId=" + list.get(0).getAdInfo().unitId);
                return Double.parseDouble(list.get(0).getAdInfo().cpm);
            }
            // Example: the slot held two ads that have both expired; both were removed, the
            // candidate list is empty, and -2 is returned.
            if (hasCache) {
                return -2;
            }
        } catch (Exception e) {
            // no-op
        }
        return -1;
    }

    /**
     * 获取缓存中最高cpm
     */
    public static double getHighestSlotCpm() {
        // No try here: a null slotIdBuff throws to the caller. Each getBestRewardCpm call also
        // prunes that slot's caches as a side effect.
        List<Long> slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        double highestCpm = -1;
        for (int i = 0; i < slotIdBuff.size(); i++) {
            double bestCpm = getBestRewardCpm(slotIdBuff.get(i));
            // Starting from -1 means a -2 result never wins, so a cache that is present but all
            // invalid folds into -1. Example: results -2, 15 and -1 give 15; a lone -2 gives -1.
            if (bestCpm > highestCpm) {
                highestCpm = bestCpm;
            }
        }
        return highestCpm;
    }

    //获取激励高价请求的缓存cpm：优先全屏缓存，没有时取激励缓存
    public static double getHighCpm(long mSlotId) {
        try {
            // Returns -1 when the high-cpm reward switch is off.
            if (!AdTool.getAdTool().getAdxManager().isGetHighCpmReward()) {
                return -1;
            }
            double fullCpm = getFullScreenCpm(mSlotId);
            // A full-screen cpm of 0 still wins; only the -1 result falls through to the reward
            // cpm, which can itself be -1 or -2.
            if (fullCpm >= 0) {
                return fullCpm;
            } else {
                return getBestRewardCpm(mSlotId);
            }
        } catch (Exception e) {
            // no-op
        }
        return -1;
    }

    //获取插屏缓存中最高cpm
    public static double getHighestInteractionCpm(long mSlotId) {
        double cpm = -1;
        try {
            // -1 when the insert switch is off or no interstitial cache existed; -2 only when this
            // call removed at least one expired ad and nothing valid is left.
            if (!AdTool.getAdTool().getAdxManager().isGetHighCpmInsert()) {
                return -1;
            }
            List<UnionInteractionAd> list = new ArrayList<>();
            boolean hasCache = false;
            boolean hasInvalidCache = false;
            //普通缓存
            if (AdCacheStore.interactionMap.size() > 0 && AdCacheStore.interactionMap.containsKey(mSlotId) && AdCacheStore.interactionMap.get(mSlotId) != null && AdCacheStore.interactionMap.get(mSlotId).size() > 0) {
                // Pruning is written out here instead of calling hasInteractionBuff so that each
                // removal can set hasInvalidCache.
                for (int i = AdCacheStore.interactionMap.get(mSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.interactionMap.get(mSlotId).get(i).isValid()) {
                        hasCache = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.interactionMap.get(mSlotId).get(i));
                        AdCacheStore.interactionMap.get(mSlotId).remove(i);
                        hasInvalidCache = true;
                    }
                }
            }
            // After the loop every remaining entry is valid, so the head can be added directly.
            if (hasCache) {
                list.add(AdCacheStore.interactionMap.get(mSlotId).get(0));
            }
            //竞价缓存
            boolean hasBiddingCache = false;
            if (AdCacheStore.interactionBiddingMap.size() > 0 && AdCacheStore.interactionBiddingMap.containsKey(mSlotId) && AdCacheStore.interactionBiddingMap.get(mSlotId) != null && AdCacheStore.interactionBiddingMap.get(mSlotId).size() > 0) {
                for (int i = AdCacheStore.interactionBiddingMap.get(mSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.interactionBiddingMap.get(mSlotId).get(i).isValid()) {
                        hasBiddingCache = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.interactionBiddingMap.get(mSlotId).get(i));
                        AdCacheStore.interactionBiddingMap.get(mSlotId).remove(i);
                        hasInvalidCache = true;
                    }
                }
            }
            if (hasBiddingCache) {
                list.add(AdCacheStore.interactionBiddingMap.get(mSlotId).get(0));
            }
            //排列出cpm最大的那个
            if (list.size() > 0) {
                Collections.sort(list, new ComparatorSort());
                BLogger.d("UAD_LOG", list.get(0).getAdInfo().tag + " 场景cpm最高缓存信息 source="
                        + list.get(0).getAdInfo().source + " cpm="
                        + list.get(0).getAdInfo().cpm + " unitId=" + list.get(0).getAdInfo().unitId);
                return Double.parseDouble(list.get(0).getAdInfo().cpm);
            } else if (hasInvalidCache) {
                // Example: one expired plain ad and no bidding ads leave the candidate list empty
                // with hasInvalidCache true, giving -2.
                return -2;
            }
        } catch (Exception e) {
            // no-op
        }
        return cpm;
    }

    //判断是否存在vivo多阶目标价缓存
    public static boolean hasVivoMultiTargetBuff() {
        boolean flag = false;
        try {
            // Gated on the other slot id being non-negative, though the list checked is one shared
            // AdCacheStore list not keyed by slot. It follows the same prune, report and
            // unused-head steps as the reward checks.
            if (AdTool.getAdTool().getAdxManager().getOtherAdSlotId() < 0) {
                return false;
            }
            if (AdCacheStore.vivoList.size() > 0) {
                // The head is held as Object, so reportUnusedAd receives it under that static
                // type.
                Object pbuff = AdCacheStore.vivoList.get(0);
                for (int i = AdCacheStore.vivoList.size() - 1; i >= 0; i--) {
                    if (AdCacheStore.vivoList.get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.vivoList.get(i));
                        AdCacheStore.vivoList.remove(i);
                    }
                }
                if (!flag) {
                    AdEventReporter.reportUnusedAd(pbuff);
                }
            }
            if (flag) {
                BLogger.d("UAD_LOG", "vivo多阶目标价瀑布流缓存");
            }
        } catch (Exception e) {
            // no-op
        }
        return flag;
    }

    /**
     * Prune-and-report check for the reward list under getOtherAdSlotId, with the same negative-id
     * guard and unused-head report as hasBiddingRewardBuff.
     */
    public static boolean hasOtherSlotRewardBuff() {
        boolean flag = false;
        try {
            long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (slotId < 0) {
                return false;
            }
            if (AdCacheStore.rewardMap.size() > 0 && AdCacheStore.rewardMap.containsKey(slotId) && AdCacheStore.rewardMap.get(slotId) != null && AdCacheStore.rewardMap.get(slotId).size() > 0) {
                UnionRewardVideoAd pbuff = AdCacheStore.rewardMap.get(slotId).get(0);
                for (int i = AdCacheStore.rewardMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.rewardMap.get(slotId).get(i));
                        AdCacheStore.rewardMap.get(slotId).remove(i);
                    }
                }
                if (!flag) {
                    AdEventReporter.reportUnusedAd(pbuff);
                }
            }
        } catch (Exception e) {
            // no-op
        }
        if (flag) {
            BLogger.d("UAD_LOG", "06场景瀑布流存在缓存激励视频");
        }
        return flag;
    }

    /**
     * Prunes the real-time and timed bidding lists for the slot; both loops always run, and the
     * result is true when either list keeps a valid entry.
     */
    public static boolean hasThirdBiddingRewardBuff(long slotId) {
        boolean flag = false;
        try {
            if (AdCacheStore.biddingMap.size() > 0 && AdCacheStore.biddingMap.containsKey(slotId) && AdCacheStore.biddingMap.get(slotId) != null && AdCacheStore.biddingMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.biddingMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.biddingMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.biddingMap.get(slotId).get(i));
                        AdCacheStore.biddingMap.get(slotId).remove(i);
                    }
                }
            }
            if (AdCacheStore.newBiddingMap.size() > 0 && AdCacheStore.newBiddingMap.containsKey(slotId) && AdCacheStore.newBiddingMap.get(slotId) != null && AdCacheStore.newBiddingMap.get(slotId).size() > 0) {
                for (int i = AdCacheStore.newBiddingMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.newBiddingMap.get(slotId).get(i).isValid()) {
                        flag = true;
                    } else {
                        AdEventReporter.reportInvalidAd(AdCacheStore.newBiddingMap.get(slotId).get(i));
                        AdCacheStore.newBiddingMap.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasThridBiddingRewardBuff error:" + e.getMessage());
        }
        return flag;
    }

    //激励缓存是否全部无效
    private static boolean allRewardBuffInvalid(long slotId) {
        // Only the first non-empty list in the order own reward list, highest cache, other slot,
        // bidding slot is examined; later lists are ignored even if they hold valid ads. Example:
        // an own list with one expired ad returns true even when the highest cache has valid ones.
        try {
            boolean isinvalid = true;
            long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCacheStore.rewardMap.containsKey(slotId) && AdCacheStore.rewardMap.get(slotId) != null && AdCacheStore.rewardMap.get(slotId).size() > 0) {
                // Nothing is removed here, unlike the has* checks, so the lists keep their invalid
                // entries.
                for (int i = AdCacheStore.rewardMap.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardMap.get(slotId).get(i).isValid()) {
                        isinvalid = false;
                    }
                }
                return isinvalid;
            } else if (AdCacheStore.highestCacheMap.containsKey(highId) && AdCacheStore.highestCacheMap.get(highId) != null && AdCacheStore.highestCacheMap.get(highId).size() > 0) {
                for (int i = AdCacheStore.highestCacheMap.get(highId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.highestCacheMap.get(highId).get(i).isValid()) {
                        isinvalid = false;
                    }
                }
                return isinvalid;
            } else if (AdCacheStore.rewardMap.containsKey(otherId) && AdCacheStore.rewardMap.get(otherId) != null && AdCacheStore.rewardMap.get(otherId).size() > 0) {
                for (int i = AdCacheStore.rewardMap.get(otherId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardMap.get(otherId).get(i).isValid()) {
                        isinvalid = false;
                    }
                }
                return isinvalid;
            } else if (AdCacheStore.rewardMap.containsKey(biddingId) && AdCacheStore.rewardMap.get(biddingId) != null && AdCacheStore.rewardMap.get(biddingId).size() > 0) {
                for (int i = AdCacheStore.rewardMap.get(biddingId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardMap.get(biddingId).get(i).isValid()) {
                        isinvalid = false;
                    }
                }
                return isinvalid;
            }
        } catch (Exception e) {
            // no-op
        }
        // False when all four lists are empty or a lookup throws, so an absent cache never reads
        // as all invalid.
        return false;
    }

    //竞价缓存是否全部无效
    private static boolean isAllBuffInvalid(long slotId) {
        // Uses the same map choice as hasCacheForBso and reports whether every entry of that one
        // list fails isValid(); an empty or missing list gives false, and nothing is removed.
        try {
            boolean isinvalid = true;
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
            if (bsoList == null || bsoList.size() == 0) {
                if (AdCacheStore.biddingMap.containsKey(slotId) && AdCacheStore.biddingMap.get(slotId) != null && AdCacheStore.biddingMap.get(slotId).size() > 0) {
                    for (int i = AdCacheStore.biddingMap.get(slotId).size() - 1; i >= 0; i--) {
                        if (AdCacheStore.biddingMap.get(slotId).get(i).isValid()) {
                            isinvalid = false;
                        }
                    }
                    return isinvalid;
                }
            } else {
                if (AdCacheStore.newBiddingMap.containsKey(slotId) && AdCacheStore.newBiddingMap.get(slotId) != null && AdCacheStore.newBiddingMap.get(slotId).size() > 0) {
                    for (int i = AdCacheStore.newBiddingMap.get(slotId).size() - 1; i >= 0; i--) {
                        if (AdCacheStore.newBiddingMap.get(slotId).get(i).isValid()) {
                            isinvalid = false;
                        }
                    }
                    return isinvalid;
                }
            }
        } catch (Exception e) {
            // no-op
        }
        return false;
    }

    /**
     * Classifies the slot's cache from raw presence, not pruned lists: "1" when no bidding or
     * reward cache exists, "2" when both exist but are all invalid, "3" when only a real-time
     * bidding cache exists and its head is at or below the average cpm, and "" otherwise or on
     * error.
     */
    public static String getCacheStatus(long mSlotId) {
        try {
            if (!hasCacheForBso(mSlotId) && !hasAnyRewardBuff(mSlotId)) {
                return "1";    //没有缓存
            } else if (isAllBuffInvalid(mSlotId) && allRewardBuffInvalid(mSlotId)) {
                // Both helpers return false for an empty list, so "2" needs a non-empty bidding
                // list and a non-empty reward list, each wholly invalid.
                return "2";  //有缓存 全部无效
            } else if (hasCacheForBso(mSlotId) && !hasAnyRewardBuff(mSlotId)) {
                // Only the real-time case is filtered: with bso entries the timed cache is never
                // compared against the average.
                List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(mSlotId);
                if (bsoList == null || bsoList.size() == 0) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(mSlotId);
                    // Example: avgCpm 10 and head cpm "8" give "3"; an avgCpm of 0 never does,
                    // whatever the head.
                    if (Double.parseDouble(AdCacheStore.biddingMap.get(mSlotId).get(0).getCpm()) <= avgCpm && avgCpm > 0) {
                        return "3";    //有且仅有竞价缓存且低于平均价被过滤
                    }
                }
            }
        } catch (Exception e) {
            // no-op
        }
        // An empty string, not null, signals that none of the three states applies.
        return "";
    }

    //判断当前广告位及高价、06场景、竞价广告位是否有激励缓存
    private static boolean hasAnyRewardBuff(long mSlotId) {
        // Presence only, in the same four-list order as allRewardBuffInvalid, with no isValid()
        // check and no pruning; a thrown lookup gives false.
        try {
            long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCacheStore.rewardMap.containsKey(mSlotId) && AdCacheStore.rewardMap.get(mSlotId) != null && AdCacheStore.rewardMap.get(mSlotId).size() > 0) {
                return true;
            } else if (AdCacheStore.highestCacheMap.containsKey(highId) && AdCacheStore.highestCacheMap.get(highId) != null && AdCacheStore.highestCacheMap.get(highId).size() > 0) {
                return true;
            } else if (AdCacheStore.rewardMap.containsKey(otherId) && AdCacheStore.rewardMap.get(otherId) != null && AdCacheStore.rewardMap.get(otherId).size() > 0) {
                return true;
            } else if (AdCacheStore.rewardMap.containsKey(biddingId) && AdCacheStore.rewardMap.get(biddingId) != null && AdCacheStore.rewardMap.get(biddingId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
            // no-op
        }
        return false;
    }
}
