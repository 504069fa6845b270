/*
 * Bridges the union ad layer to the Sigmob windad SDK: it starts the SDK, loads reward video,
 * splash, full-screen splash and new-interstitial ads, and sends bidding win and loss notices.
 * Each load wraps the SDK object in a holder (RewardAdHolder, SplashAdHolder or
 * UnionFullScreenAdImpl) and stores it in a holder field before loading starts. The notice methods
 * later read that same field. Load callbacks build an AdInfo from the slot, report events through
 * AdEventReporter, and hand the holder to the waterfall or the caller's listener. The static
 * initialized flag, set by the init success callback, gates the reward and interstitial loads.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledAppUtils;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.bidcache.BiddingReporter;
import com.lannevel.union.sdk.bidcache.RewardValidator;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SplashAdHolder;
import com.lannevel.union.sdk.drawvideo.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.waterfall.WaterfallCallback;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class works only as a set of functions plus one shared flag.
 */
public final class SmbAdLoader {
    /**
     * Set to true only in the init success callback of initSdk, and never reset in this class. The
     * reward and interstitial loads read it and refuse to request while it is false; the two
     * splash loads do not check it. initSdk also reads it to skip a second init.
     */
    static boolean initialized;

    /**
     * Sends a loss notice to the Sigmob object held by lossAd, priced in units of cpm times 100,
     * then reports a third_bidding_loss event. The ad type of either argument picks the branch,
     * and both arguments are cast to that type. A failed cast, a failed parse or any other
     * exception lands in the catch, which reports an error instead of the notice.
     */
    public static void sendLossNotification(long slotId, Object winAd, Object lossAd) {
        try {
            // The reward branch keys on either argument, so a null winAd with a reward lossAd
            // still enters here and takes the no-winner path below.
            if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
                AdInfo winInfo = null;
                String biddingSource = "1";
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification ecpm:" + ((UnionRewardVideoAd) winAd).getAdInfo().ecpm, true);
                    winInfo = ((UnionRewardVideoAd) winAd).getAdInfo();
                    // When the winner's cpm is the literal "1", the slot's lowest cpm from the adx
                    // manager takes its place. For example, cpm "1" with a lowest cpm of 8 gives
                    // 800.0, and cpm "3.5" gives 350.0.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100;

                    // A non-empty source from computeLossReport overrides the price. The override
                    // is also written back to the loser's AdInfo in cpm units: a report cpm of 6.2
                    // sends 620.0 and stores "6.2" with its source.
                    BiddingReportData reportData = BiddingReporter.computeLossReport("smb", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportCpm = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportSource = reportData.getSource();
                    }

                    // The map keys are the names the windad bidding notice reads. The loss reason
                    // is always the low-price code, whatever the real outcome was.
                    Map<String, Object> adsBiddingLossInfoMap = new HashMap<>();
                    adsBiddingLossInfoMap.put("AUCTION_PRICE", reportPrice);
                    adsBiddingLossInfoMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    // ADN_ID comes from the winner's source string: smb gives "1", tt gives "2",
                    // ks gives "4", ssp gives "5", and any other value gives "10001".
                    if ("smb".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        biddingSource = "1";
                    } else if ("tt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        biddingSource = "2";
                    } else if ("ks".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        biddingSource = "4";
                    } else if ("ssp".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        biddingSource = "5";
                    } else {
                        biddingSource = "10001";
                    }
                    adsBiddingLossInfoMap.put("ADN_ID", biddingSource);
                    // lossAd must be a RewardAdHolder, or the cast throws into the catch. A holder
                    // whose SDK object was never set gets no notice, but the bidding report still
                    // goes out.
                    RewardAdHolder rewardAdHolder = (RewardAdHolder) lossAd;
                    if (rewardAdHolder.rewardVideoAd != null) {
                        rewardAdHolder.rewardVideoAd.sendLossNotificationWithInfo(adsBiddingLossInfoMap);
                    }

                    AdEventReporter.reportBidding("smb", slotId, winInfo, lossAd, "third_bidding_loss");
                } else if (winAd == null && lossAd != null) {
                    winInfo = null;
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification avgCpm:" + avgCpm, true);

                    Map<String, Object> adsBiddingLossInfoMap = new HashMap<>();
                    adsBiddingLossInfoMap.put("AUCTION_PRICE", avgCpm * 100.0);
                    adsBiddingLossInfoMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    biddingSource = "10001";
                    adsBiddingLossInfoMap.put("ADN_ID", biddingSource);
                    RewardAdHolder rewardAdHolder = (RewardAdHolder) lossAd;
                    if (rewardAdHolder.rewardVideoAd != null) {
                        rewardAdHolder.rewardVideoAd.sendLossNotificationWithInfo(adsBiddingLossInfoMap);
                    }

                    AdEventReporter.reportBidding("smb", slotId, winInfo, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionFullScreenVideoAd || lossAd instanceof UnionFullScreenVideoAd) {
                AdInfo winInfo = null;
                String biddingSource = "1";
                // For example, a highest slot cpm of 3.0 starts at 300.0. A winner cpm of "5"
                // raises it to 500.0, while a winner cpm of "2" leaves it at 300.0.
                double reportPrice = BiddingCacheChecker.getHighestSlotCpm() * 100.0;
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    winInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
                    // winInfo.cpm must parse as a double. A null or non-numeric price throws and
                    // ends up in the catch below, and no notice is sent.
                    if (reportPrice < Double.parseDouble(winInfo.cpm) * 100) {
                        reportPrice = Double.parseDouble(winInfo.cpm) * 100;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice:" + reportPrice);
                    }
                    // An smb winner keeps the default ADN_ID "1". Other sources map the same way
                    // as in the reward branch.
                    if (!"smb".equals(((UnionFullScreenVideoAd) winAd).getAdInfo().source)) {
                        if ("tt".equals(((UnionFullScreenVideoAd) winAd).getAdInfo().source)) {
                            biddingSource = "2";
                        } else if ("ks".equals(((UnionFullScreenVideoAd) winAd).getAdInfo().source)) {
                            biddingSource = "4";
                        } else if ("ssp".equals(((UnionFullScreenVideoAd) winAd).getAdInfo().source)) {
                            biddingSource = "5";
                        } else {
                            biddingSource = "10001";
                        }
                    }
                } else {
                    // With no winner info, ADN_ID is sent as an empty string, not "10001" as in
                    // the reward branch.
                    biddingSource = "";
                }
                // A price of zero or less, such as an empty cache with no winner, falls back to
                // the slot's average cpm times 100.
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice2:" + reportPrice);
                }

                Map<String, Object> adsBiddingLossInfoMap = new HashMap<>();
                adsBiddingLossInfoMap.put("AUCTION_PRICE", reportPrice);
                adsBiddingLossInfoMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                adsBiddingLossInfoMap.put("ADN_ID", biddingSource);
                // UnionFullScreenAdImpl can hold either an interstitial or a splash SDK object.
                // The interstitial one takes precedence when both are set.
                UnionFullScreenAdImpl fullScreenAd = (UnionFullScreenAdImpl) lossAd;

                if (fullScreenAd.sigmobInterstitialAd != null) {
                    fullScreenAd.sigmobInterstitialAd.sendLossNotificationWithInfo(adsBiddingLossInfoMap);
                } else if (fullScreenAd.sigmobSplashAd != null) {
                    fullScreenAd.sigmobSplashAd.sendLossNotificationWithInfo(adsBiddingLossInfoMap);
                }
                if (winInfo == null) {
                    winInfo = new AdInfo();
                    winInfo.cpm = reportPrice / 100 + "";
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification adInfo null");
                }
                AdEventReporter.reportBidding("smb", slotId, winInfo, lossAd, "third_bidding_loss");
            } else if (winAd instanceof UnionSplashAd || lossAd instanceof UnionSplashAd) {
                AdInfo winInfo = null;
                String biddingSource = "1";
                double reportPrice = BiddingCacheChecker.getHighestSlotCpm() * 100.0;
                // As in the full-screen branch, a null or non-numeric winner cpm throws here, and
                // the catch reports the error without sending a notice.
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    winInfo = ((UnionSplashAd) winAd).getAdInfo();
                    if (reportPrice < Double.parseDouble(winInfo.cpm) * 100) {
                        reportPrice = Double.parseDouble(winInfo.cpm) * 100;
                        BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice:" + reportPrice);
                    }
                    if (!"smb".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                        if ("tt".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                            biddingSource = "2";
                        } else if ("ks".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                            biddingSource = "4";
                        } else if ("ssp".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                            biddingSource = "5";
                        } else {
                            biddingSource = "10001";
                        }
                    }
                } else {
                    biddingSource = "";
                }
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice2:" + reportPrice);
                }

                Map<String, Object> adsBiddingLossInfoMap = new HashMap<>();
                adsBiddingLossInfoMap.put("AUCTION_PRICE", reportPrice);
                adsBiddingLossInfoMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                adsBiddingLossInfoMap.put("ADN_ID", biddingSource);
                // lossAd must be a SplashAdHolder. A holder whose smbSplashAd is still null is
                // skipped silently, but the bidding report is still sent.
                SplashAdHolder fullScreenAd = (SplashAdHolder) lossAd;
                if (fullScreenAd.smbSplashAd != null) {
                    fullScreenAd.smbSplashAd.sendLossNotificationWithInfo(adsBiddingLossInfoMap);
                }
                if (winInfo == null) {
                    winInfo = new AdInfo();
                    winInfo.cpm = reportPrice / 100 + "";
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification adInfo null");
                }
                AdEventReporter.reportBidding("smb", slotId, winInfo, lossAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendLossNotification error:" + e.getMessage());
            AdEventReporter.reportBiddingError("smb", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Sends a win notice to the Sigmob object held by winAd, then reports a third_bidding_win
     * event. Only winAd's type picks the branch. cacheAd, the runner-up, is used only when it has
     * the same ad type.
     */
    public static void sendWinNotification(long slotId, Object winAd, Object cacheAd) {
        try {
            if (winAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification ecpm:" + ((UnionRewardVideoAd) winAd).getAdInfo().ecpm);
                    double reportPrice = 0;
                    // The runner-up's price uses the same "1" substitution as the loss path: cpm
                    // "1" with a lowest cpm of 8 gives 800.0.
                    if (cacheAd != null && cacheAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) cacheAd).getAdInfo() != null) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) cacheAd).getAdInfo().slotId);
                        reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) cacheAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) cacheAd).getAdInfo().cpm) * 100;
                        BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification reportPrice:" + reportPrice);
                        // A non-empty source from computeWinReport replaces the runner-up price
                        // and is written back to the runner-up's AdInfo in cpm units.
                        BiddingReportData reportData = BiddingReporter.computeWinReport("smb", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) cacheAd);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            reportPrice = reportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) cacheAd).getAdInfo().reportCpm = reportPrice / 100 + "";
                            ((UnionRewardVideoAd) cacheAd).getAdInfo().reportSource = reportData.getSource();
                            BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification price:" + reportPrice, true);
                        }
                    } else {
                        // Without a usable runner-up, the price is the slot's average cpm times
                        // 100. This branch has no later zero check, unlike the other two.
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    Map<String, Object> adsBiddingWinInfoMap = new HashMap<>();
                    // AUCTION_PRICE takes the winner's integer ecpm as stored, without scaling. A
                    // load with getEcpm "1234" stored ecpm 1234 next to cpm "12.34", so both
                    // prices in the map use the same hundredths scale.
                    adsBiddingWinInfoMap.put("AUCTION_PRICE", ((UnionRewardVideoAd) winAd).getAdInfo().ecpm);
                    adsBiddingWinInfoMap.put("HIGHEST_LOSS_PRICE", reportPrice);
                    RewardAdHolder rewardAdHolder = (RewardAdHolder) winAd;
                    if (rewardAdHolder.rewardVideoAd != null) {
                        rewardAdHolder.rewardVideoAd.sendWinNotificationWithInfo(adsBiddingWinInfoMap);
                    }
                    AdEventReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), cacheAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionFullScreenVideoAd) {
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    // Starts at the highest cached slot cpm times 100. A same-typed runner-up with
                    // info replaces it outright, even when lower: 300.0 becomes 200.0 for a
                    // runner-up cpm of "2".
                    double reportPrice = BiddingCacheChecker.getHighestSlotCpm() * 100.0;
                    if (cacheAd != null && cacheAd instanceof UnionFullScreenVideoAd) {
                        if (((UnionFullScreenVideoAd) cacheAd).getAdInfo() != null) {
                            reportPrice = Double.parseDouble((((UnionFullScreenVideoAd) cacheAd).getAdInfo().cpm)) * 100;
                            BLogger.d("UAD_LOG", "Sigmob full sendWinNotification price:" + reportPrice);
                        }
                    }
                    // A price of zero or less, from an empty cache and no runner-up, falls back to
                    // the slot's average cpm times 100.
                    if (reportPrice <= 0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification price2:" + reportPrice);
                    }
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification ecpm:" + ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm, true);

                    Map<String, Object> adsBiddingWinInfoMap = new HashMap<>();
                    adsBiddingWinInfoMap.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                    adsBiddingWinInfoMap.put("HIGHEST_LOSS_PRICE", reportPrice);
                    // winAd must be a UnionFullScreenAdImpl. Its interstitial object is notified
                    // first, and its splash object only when no interstitial object is set.
                    UnionFullScreenAdImpl fullScreenAd = (UnionFullScreenAdImpl) winAd;
                    if (fullScreenAd.sigmobInterstitialAd != null) {
                        fullScreenAd.sigmobInterstitialAd.sendWinNotificationWithInfo(adsBiddingWinInfoMap);
                    } else if (fullScreenAd.sigmobSplashAd != null) {
                        fullScreenAd.sigmobSplashAd.sendWinNotificationWithInfo(adsBiddingWinInfoMap);
                    }

                    AdEventReporter.reportBidding("smb", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), cacheAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionSplashAd) {
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    // The splash win path follows the full-screen one, with a SplashAdHolder and
                    // its single smbSplashAd field.
                    double reportPrice = BiddingCacheChecker.getHighestSlotCpm() * 100.0;
                    if (cacheAd != null && cacheAd instanceof UnionSplashAd) {
                        if (((UnionSplashAd) cacheAd).getAdInfo() != null) {
                            reportPrice = Double.parseDouble((((UnionSplashAd) cacheAd).getAdInfo().cpm)) * 100;
                            BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price:" + reportPrice);
                        }
                    }
                    if (reportPrice <= 0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                        BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price2:" + reportPrice);
                    }
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification ecpm:" + ((UnionSplashAd) winAd).getAdInfo().ecpm, true);


                    Map<String, Object> adsBiddingWinInfoMap = new HashMap<>();
                    adsBiddingWinInfoMap.put("AUCTION_PRICE", ((UnionSplashAd) winAd).getAdInfo().ecpm);
                    adsBiddingWinInfoMap.put("HIGHEST_LOSS_PRICE", reportPrice);
                    SplashAdHolder fullScreenAd = (SplashAdHolder) winAd;
                    if (fullScreenAd.smbSplashAd != null) {
                        fullScreenAd.smbSplashAd.sendWinNotificationWithInfo(adsBiddingWinInfoMap);
                    }
                    AdEventReporter.reportBidding("smb", slotId, ((UnionSplashAd) winAd).getAdInfo(), cacheAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // As in the loss path, any failure is logged and reported as a third_bidding_win
            // error, and no notice is sent.
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendWinNotification error:" + e.getMessage());
            AdEventReporter.reportBiddingError("smb", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Shows the splash only when the SDK says it is ready. A null or unready ad reports not-ready
     * with a null info and does nothing else.
     */
    public static void showSplashAd(WindSplashAD adRef, ViewGroup adContainer) {
        if (adRef != null && adRef.isReady()) {
            adRef.show(adContainer);
        } else {
            AdEventReporter.reportNotReady(null, "smb");
        }
    }

    /**
     * Requests one Sigmob reward video for the slot. The result arrives later through the listener
     * set below, which builds the AdInfo and passes the holder to the waterfall or
     * request.rewardListener. A null request returns with no callback and no report.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        // Without a slot or a finished init, the listener always gets 60006. The report, sent only
        // for non-buff requests, uses 60001 when the SDK is ready, which means the slot was null,
        // and 60006 otherwise.
        if (slot == null || !initialized) {
            UnionRewardVideoAd.UnionRewardVideoAdListener listener = request.rewardListener;
            if (listener != null) {
                listener.onError(60006, "请求Sigmob激励视频广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "smb", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求激励视频广告错误60006", true);
            return;
        }
        // Fixes the slot's ad count to 1 before any request goes out.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求激励视频广告unitId:" + slot.getUnitId(), !request.isBuff);
        // A buff request for a unit that already has a cached ad makes no SDK call. It lets the
        // waterfall move to its next source unless shouldRetry claims the 60007 error.
        if (request.isBuff && BiddingCacheChecker.hasCachedPlacement(slot.getUnitId())) {
            if (request.waterfall != null && !request.waterfall.shouldRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                request.waterfall.requestNext("smb");
            }
            return;
        }

        // The request report comes only after the guards, so refused and cache-skipped loads never
        // count as requests.
        AdEventReporter.reportRequest(slot, "smb", request.isBuff);

        // The holder is created before the SDK object so the listener can capture it. The listener
        // fills in its AdInfo on load and reads it on every later event.
        final RewardAdHolder rewardAd = new RewardAdHolder("smb");

        WindRewardAdRequest windRewardAdRequest = new WindRewardAdRequest(slot.getUnitId(), null,  null);
        WindRewardVideoAd windRewardVideoAd = new WindRewardVideoAd(windRewardAdRequest);
        // One listener instance serves one load, so its showTime and clicked fields track just
        // that ad.
        windRewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            // Zero until play starts; the close handler subtracts it to get the time the ad was on
            // screen.
            private long showTime = 0;
            // Keeps the app-click report and install listener to at most one per ad, however many
            // clicks follow.
            public boolean clicked;

            //激励视频广告素材请求失败
            @Override
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                // The try swallows any exception, so a throw in the report or the waterfall call
                // also skips the log at the end.
                try {
                    if (request.isBuff) {
                        new StringBuilder().append(error.getErrorCode()).append(":").append(error.getMessage());
                    } else {
                        AdEventReporter.reportError(slot, "smb", 60007, error.getErrorCode()+":"+error.getMessage());
                    }

                    // A waterfall takes precedence on failure whether or not the request is buff.
                    // It advances unless shouldRetry takes the error, and only without a waterfall
                    // does the listener get onError.
                    if (request.waterfall != null) {
                        if (!request.waterfall.shouldRetry(error.getErrorCode(), error.getMessage())) {
                            request.waterfall.requestNext("smb");
                        }
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(error.getErrorCode(), error.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob请求激励视频广告失败placementId:" + placementId + " error:" + error.getErrorCode() + " :" + error.getMessage());
                }catch (Exception e){
                    //Ignore
                }
            }

            //激励视频预加载素材成功
            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess:" + placementId);

            }

            //激励视频预加载素材失败
            @Override
            public void onRewardAdPreLoadFail(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadFail:" + placementId);

            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                // Builds the AdInfo for the loaded ad from the slot. This needs
                // rewardAd.rewardVideoAd to be set already, which the assignment before loadAd
                // ensures.
                BLogger.d("UAD_LOG", "Sigmob onRewardAdLoadSuccess:" + placementId);

                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.adType = "3";
                adInfo.tag = request.placement;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String price;
                    // With wf_switch "2", the price comes from the SDK's bid: getEcpm "1234" gives
                    // ecpm 1234 and cpm "12.34". String.format uses the default locale, so a comma
                    // decimal such as "12,34" is turned into a dot to keep cpm parseable later.
                    // Other switch values take the slot's configured cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        // If getEcpm() is not an integer string, parseInt throws. The exception is
                        // logged, adInfo.cpm stays unset, and ecpm keeps whatever it held
                        // before.
                        adInfo.ecpm = Integer.parseInt(rewardAd.rewardVideoAd.getEcpm());
                        price = String.format("%.2f", Float.parseFloat(rewardAd.rewardVideoAd.getEcpm()) / 100.0F).replace(",", ".");
                    } else {
                        price = slot.getCpm();
                    }
                    adInfo.cpm = price;
                }catch (Exception e){
                    BLogger.e("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess cpm:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchDuration =  System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                rewardAd.setAdInfo(adInfo);

                // The AdInfo report carries the fetch time. It is then zeroed, so the loaded
                // report and every later report on this AdInfo carry 0.
                AdEventReporter.reportAdInfo(adInfo);

                adInfo.fetchDuration = 0;
                if (!request.isBuff) {
                    AdEventReporter.reportLoaded(adInfo);
                }

                BLogger.d("UAD_LOG", "Sigmob请求激励视频广告成功", !request.isBuff);

                // On success, the waterfall receives the holder only for buff requests. A non-buff
                // request goes to rewardListener even when a waterfall is present, which differs
                // from the error path.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdObject(rewardAd);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(rewardAd);
                }
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayStart:" + placementId);

                // Records the start time for the close-duration report and forwards onAdShow to
                // whatever interaction listener is set on the holder.
                AdEventReporter.reportShow(rewardAd.getAdInfo());
                showTime = System.currentTimeMillis();
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayEnd:" + placementId);
                // Reports play end and forwards onVideoComplete. This runs on the SDK's play-end
                // event, independent of the reward callback.
                AdEventReporter.reportPlayEnd(rewardAd.getAdInfo());
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onVideoComplete();
                }
            }

            //激励视频播放失败
            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
                try {
                    // Play errors are always reported with 60009, buff or not, and the holder's
                    // listener gets onVideoError.
                    AdEventReporter.reportError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode()+":"+ windAdError.getMessage());
                    if (rewardAd.getAdInteractionListener() != null) {
                        rewardAd.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob播放激励视频广告失败placementId:" + placementId +" error:"+ windAdError.getErrorCode()+" :"+ windAdError.getMessage());
                }catch (Exception e){
                    //Ignore

                }
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                // Runs the close steps in a fixed order: close report, duration report,
                // again-dialog, preload from this AdInfo, and stopping the keyboard check. Any
                // exception skips all the steps after it.
                try {
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdClosed:" + placementId);

                    AdEventReporter.reportClose(rewardAd.getAdInfo());
                    AdEventReporter.reportCloseDuration(rewardAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    FeedDialogUtils.showAgainDialog(rewardAd.getAdInteractionListener(), rewardAd.getAdInfo());
                    BLogger.d("UAD_LOG", "Sigmob preloadUnionVideoAd slotId:" + slot.getSlotId());
                    AdCacheHelper.preloadAd(rewardAd.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                }catch (Exception e){
                    //Ignore
                }
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdClicked:" + placementId);
                // Every click is reported and forwarded. Only the first click on an ad marked
                // needsInstallTrack also reports an app click and passes its package name to
                // GdtAdLoader.addInstallListener.
                AdEventReporter.reportClick(rewardAd.getAdInfo());
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                if (rewardAd.getAdInfo() != null && rewardAd.getAdInfo().needsInstallTrack && !clicked) {
                    AdEventReporter.reportAppClick(rewardAd.getAdInfo());
                    GdtAdLoader.addInstallListener(rewardAd.getAdInfo().packageName, rewardAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
                try {

                    // Only a reward the SDK marks as valid is reported and verified. An invalid
                    // reward is just logged.
                    if (windRewardInfo.isReward()) {
                        AdEventReporter.reportReward(rewardAd.getAdInfo());
                        if (rewardAd.getAdInteractionListener() != null) {
                            // The reward amount passed on is 2 when
                            // AdCacheStore.doubleRewardEnabled is set and 1 otherwise.
                            rewardAd.getAdInteractionListener().onRewardVerify(true, AdCacheStore.doubleRewardEnabled ? 2 : 1, 0, "");
                        }
                    }
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdRewarded:" + placementId +" reward:"+ windRewardInfo.isReward());
                }catch (Exception e){
                    //Ignore
                }
            }
        });
        // The SDK object must be stored in the holder before loadAd. The success callback reads
        // its ecpm from the holder, and the bidding notices reach the SDK only through this field.
        rewardAd.rewardVideoAd = windRewardVideoAd;
        windRewardVideoAd.loadAd();
    }

    /**
     * Loads a Sigmob splash and returns it only through the given listener, waiting at most
     * loadTimeout for the fetch. The callback is used only to advance the waterfall after a
     * failure. There is no init check here, so only a null slot is refused up front.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final WaterfallCallback callback, final String placement, long loadTimeout, final boolean isBuff) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求Sigmob开屏广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // For a null slot, the listener gets 60001, and a report is sent only when the
                // load is not buff.
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "smb", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求Sigmob开屏广告错误 60001", true);
            return;
        }

        // Prefixes every log line of this load with the slot id and unit id, so interleaved splash
        // loads can be told apart.
        final String tag = slot.getSlotId() +" unitId:"+ slot.getUnitId();
        AdEventReporter.reportSplashRequest(slot, "smb");

        BLogger.d("UAD_LOG", tag + " Sigmob请求开屏广告");

        WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(slot.getUnitId(), null, null);
        // Turns off auto-hide so the ad stays up until the SDK's skip or close events. The fetch
        // delay is loadTimeout narrowed to int.
        windSplashAdRequest.setDisableAutoHideAd(true);
        windSplashAdRequest.setFetchDelay((int) loadTimeout);

        final SplashAdHolder splashAdHolder = new SplashAdHolder("smb");
        final WindSplashAD windSplashAd = new WindSplashAD(windSplashAdRequest, new WindSplashADListener() {
            private boolean clicked;

            //请求广告成功
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                // This success path sets no adType and sends no loaded report; it only reports the
                // AdInfo and calls listener.onLoad.
                BLogger.d("UAD_LOG", tag + " Sigmob onSplashAdLoadSuccess:" + placementId);
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.tag = placement;
                try {
                    String price;
                    if ("2".equals(slot.getWf_switch())) {
                        // If getEcpm() is not an integer string, parseInt throws. adInfo.cpm
                        // then stays unset, and the success callback still fires.
                        adInfo.ecpm = Integer.parseInt(splashAdHolder.smbSplashAd.getEcpm());
                        price = String.format("%.2f", Float.parseFloat(splashAdHolder.smbSplashAd.getEcpm()) / 100.0F).replace(",", ".");
                    } else {
                        price = slot.getCpm();
                    }
                    adInfo.cpm = price;

                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                splashAdHolder.setAdInfo(adInfo);

                AdEventReporter.reportAdInfo(adInfo);

                adInfo.fetchDuration = 0;
                // The holder always goes to the listener, even for buff loads; this method never
                // calls the waterfall's onAdObject.
                if (listener != null) {
                    listener.onLoad(splashAdHolder);
                }

                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", tag + "Sigmob请求bidding全屏开屏广告成功 cpm="+adInfo.cpm);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", tag + "Sigmob请求全屏开屏广告成功 cpm="+adInfo.cpm);
                }
            }

            //请求广告错误
            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String placementId) {
                BLogger.d("UAD_LOG", tag +" Sigmob onSplashAdLoadFail:" + placementId + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                if (isBuff) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdEventReporter.reportError(slot, "smb", 60007, windAdError.getErrorCode()+":"+ windAdError.getMessage());
                }
                // Advances the waterfall while it still has sources left. Once it is exhausted, or
                // when there is none, the listener gets onError.
                if (callback != null && !callback.isExhausted()) {
                    callback.requestNext("smb");
                } else if (listener != null) {
                    listener.onError(windAdError.getErrorCode(), "请求Sigmob开屏广告失败 " + windAdError.getMessage());
                }
            }

            //展示页面
            @Override
            public void onSplashAdShow(String placementId) {
                BLogger.d("UAD_LOG", tag +" Sigmob onSplashAdShow:" + placementId);
                // Reports the show and calls onAdShow with a null argument on the holder's
                // interaction listener, if one is set.
                AdEventReporter.reportShow(splashAdHolder.getAdInfo());
                if (splashAdHolder.getInteractionListener() != null) {
                    splashAdHolder.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String placementId) {
                BLogger.d("UAD_LOG", tag +" Sigmob onSplashAdShowError:" + placementId + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                if (isBuff) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdEventReporter.reportError(slot, "smb", 60009, windAdError.getErrorCode()+":"+ windAdError.getMessage());
                }
                // A show failure reaches the same listener as load failures, through onError with
                // the SDK's error code.
                if (listener != null) {
                    listener.onError(windAdError.getErrorCode(), "Sigmob开屏广告展示失败 " + windAdError.getMessage());
                }
            }
            @Override
            public void onSplashAdSkip(String placementId) {
                BLogger.d("UAD_LOG", tag +" Sigmob onSplashAdSkip:" + placementId);
                // A skip is reported and forwarded as onAdSkip; closing is handled separately
                // below.
                AdEventReporter.reportSkip(splashAdHolder.getAdInfo());
                if (splashAdHolder.getInteractionListener() != null) {
                    splashAdHolder.getInteractionListener().onAdSkip();
                }
            }

            //点击跳过或展示时长满
            @Override
            public void onSplashAdClose(String placementId) {
                BLogger.d("UAD_LOG", tag +" Sigmob onSplashAdClose:" + placementId);
                // Close is reported as a time-over event, and the listener gets onAdTimeOver.
                AdEventReporter.reportTimeOver(splashAdHolder.getAdInfo());
                if (splashAdHolder.getInteractionListener() != null) {
                    splashAdHolder.getInteractionListener().onAdTimeOver();
                }
            }

            //开屏广告点击
            @Override
            public void onSplashAdClick(String placementId) {
                BLogger.d("UAD_LOG", tag +" Sigmob onSplashAdClick:" + placementId);

                AdEventReporter.reportClick(splashAdHolder.getAdInfo());
                if (splashAdHolder.getInteractionListener() != null) {
                    // Every click is forwarded. The clicked flag keeps the app-click report and
                    // install listener to at most one per ad.
                    splashAdHolder.getInteractionListener().onAdClick(null);
                }
                if (splashAdHolder.getAdInfo() != null && splashAdHolder.getAdInfo().needsInstallTrack && !clicked) {
                    AdEventReporter.reportAppClick(splashAdHolder.getAdInfo());
                    GdtAdLoader.addInstallListener(splashAdHolder.getAdInfo().packageName, splashAdHolder.getAdInfo());
                    clicked = true;
                }
            }
        });
        // Stores the SDK object before loading, because the success callback reads its ecpm
        // through splashAdHolder.smbSplashAd.
        splashAdHolder.smbSplashAd = windSplashAd;
        windSplashAd.loadAd();
    }

    /**
     * Loads a Sigmob splash but presents it as a full-screen ad through UnionFullScreenAdImpl, so
     * the full-screen video listener and waterfall can use it. Like loadSplashAd, it does not
     * check initialized.
     */
    public static void loadFullScreenSplashAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        // A null slot gets 60001 on the ad listener and a report for non-buff loads, then returns
        // before any request report.
        if (slot == null) {
            if (request.adListener != null) {
                request.adListener.onError(60001, "请求Sigmob全屏开屏广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "smb", 60001, "");
            }
            BLogger.e("UAD_SPLASH_LOG", "请求Sigmob全屏开屏广告错误 60001", true);
            return;
        }

        final String tag = slot.getSlotId() +" unitId:"+ slot.getUnitId();
        AdEventReporter.reportRequest(slot, "smb", request.isBuff);

        BLogger.d("UAD_SPLASH_LOG", tag + "请求Sigmob全屏开屏广告");

        WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(slot.getUnitId(), null, null);
        windSplashAdRequest.setDisableAutoHideAd(true);
        // The fetch delay comes from the adx manager's shared splash timeout rather than from the
        // caller.
        windSplashAdRequest.setFetchDelay((int) AdTool.getAdTool().getAdxManager().getSplashTimeout());

        // The holder is the same type the interstitial load uses, but this load fills its
        // sigmobSplashAd field instead of sigmobInterstitialAd.
        final UnionFullScreenAdImpl splashAdHolder = new UnionFullScreenAdImpl(null, "smb");
        final WindSplashAD windSplashAd = new WindSplashAD(windSplashAdRequest, new WindSplashADListener() {
            private long showTime = 0;
            private boolean clicked;

            //请求广告成功
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                // The price logic matches the other loads: wf_switch "2" reads the bid from
                // sigmobSplashAd, and other values use the slot cpm. A parse failure leaves cpm
                // unset but still delivers the ad.
                BLogger.d("UAD_SPLASH_LOG", tag + " Sigmob onSplashAdLoadSuccess:" + placementId);
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.tag = request.placement;
                try {
                    String price;
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(splashAdHolder.sigmobSplashAd.getEcpm());
                        price = String.format("%.2f", Float.parseFloat(splashAdHolder.sigmobSplashAd.getEcpm()) / 100.0F).replace(",", ".");
                    } else {
                        price = slot.getCpm();
                    }
                    adInfo.cpm = price;

                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                // fullScreenFlag "1" is also set by the interstitial load.
                adInfo.fullScreenFlag = "1";
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                splashAdHolder.setAdInfo(adInfo);

                AdEventReporter.reportAdInfo(adInfo);

                adInfo.fetchDuration = 0;
                if (!request.isBuff) {
                    AdEventReporter.reportLoaded(adInfo);
                }

                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", tag + "Sigmob请求bidding全屏开屏广告成功 cpm=" + adInfo.cpm);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", tag + "Sigmob请求全屏开屏广告成功 cpm=" + adInfo.cpm);
                }

                // As in the reward load, the waterfall receives the ad only for buff requests, and
                // the ad listener receives it otherwise.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdObject(splashAdHolder);
                } else if (request.adListener != null) {
                    request.adListener.onLoad(splashAdHolder);
                }
            }

            //请求广告错误
            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String placementId) {
                BLogger.d("UAD_SPLASH_LOG", tag +" Sigmob onSplashAdLoadFail:" + placementId + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                if (request.isBuff) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdEventReporter.reportError(slot, "smb", 60007, windAdError.getErrorCode()+":"+ windAdError.getMessage());
                }

                // Unlike the reward and interstitial errors, this asks the waterfall only whether
                // it is exhausted and never calls shouldRetry.
                if (request.waterfall != null && !request.waterfall.isExhausted()) {
                    request.waterfall.requestNext("smb");
                } else if (request.adListener != null) {
                    request.adListener.onError(windAdError.getErrorCode(), "请求Sigmob全屏开屏广告失败 " + windAdError.getMessage());
                }
            }

            //展示页面
            @Override
            public void onSplashAdShow(String placementId) {
                // The start time is stored before anything else, so the close handler can measure
                // how long the splash was on screen.
                showTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", tag +" Sigmob onSplashAdShow:" + placementId);
                AdEventReporter.reportShow(splashAdHolder.getAdInfo());
                if (splashAdHolder.getAdInteractionListener() != null) {
                    splashAdHolder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String placementId) {
                BLogger.d("UAD_SPLASH_LOG", tag +" Sigmob onSplashAdShowError:" + placementId + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                if (request.isBuff) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdEventReporter.reportError(slot, "smb", 60009, windAdError.getErrorCode()+":"+ windAdError.getMessage());
                }
                // Show errors are reported as 60009 for non-buff loads and reach the listener as
                // onVideoError, matching the video ad types.
                if (splashAdHolder.getAdInteractionListener() != null) {
                    splashAdHolder.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                BLogger.d("UAD_SPLASH_LOG", tag +" Sigmob onSplashAdSkip:" + placementId);
                AdEventReporter.reportSkip(splashAdHolder.getAdInfo());
                // A skip is handled like a finished video: the listener gets onSkippedVideo and a
                // positive onRewardVerify, the render listener gets onRenderFail, and a preload
                // starts from this AdInfo.
                if (splashAdHolder.getAdInteractionListener() != null) {
                   splashAdHolder.getAdInteractionListener().onSkippedVideo();
                   splashAdHolder.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (splashAdHolder.adRenderListener != null) {
                    splashAdHolder.adRenderListener.onRenderFail("smb onSplashAdSkip");
                }

                BLogger.d("UAD_SPLASH_LOG", tag +" Sigmob onSplashAdSkip preloadUnionVideoAd");
                AdCacheHelper.preloadAd(splashAdHolder.getAdInfo());

            }

            //点击跳过或展示时长满
            @Override
            public void onSplashAdClose(String placementId) {
                BLogger.d("UAD_SPLASH_LOG", tag +" Sigmob onSplashAdClose:" + placementId);
                // Close repeats the skip handling with a close report, a duration report and
                // onAdClose. The same positive reward verify, render-fail message and preload
                // follow.
                AdEventReporter.reportClose(splashAdHolder.getAdInfo());
                AdEventReporter.reportCloseDuration(splashAdHolder.getAdInfo(), System.currentTimeMillis() - showTime);
                if (splashAdHolder.getAdInteractionListener() != null) {
                    splashAdHolder.getAdInteractionListener().onAdClose();
                    splashAdHolder.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (splashAdHolder.adRenderListener != null) {
                    splashAdHolder.adRenderListener.onRenderFail("smb onSplashAdSkip");
                }

                BLogger.d("UAD_SPLASH_LOG", tag +" Sigmob onSplashAdClose preloadUnionVideoAd");
                AdCacheHelper.preloadAd(splashAdHolder.getAdInfo());
            }

            //开屏广告点击
            @Override
            public void onSplashAdClick(String placementId) {
                BLogger.d("UAD_SPLASH_LOG", tag +" Sigmob onSplashAdClick:" + placementId);

                AdEventReporter.reportClick(splashAdHolder.getAdInfo());
                if (splashAdHolder.getAdInteractionListener() != null) {
                    // Clicks are forwarded as onAdVideoBarClick. The first click on an ad marked
                    // needsInstallTrack also sets up install tracking.
                    splashAdHolder.getAdInteractionListener().onAdVideoBarClick();
                }
                if (splashAdHolder.getAdInfo() != null && splashAdHolder.getAdInfo().needsInstallTrack && !clicked) {
                    AdEventReporter.reportAppClick(splashAdHolder.getAdInfo());
                    GdtAdLoader.addInstallListener(splashAdHolder.getAdInfo().packageName, splashAdHolder.getAdInfo());
                    clicked = true;
                }
            }
        });
        // Stores the SDK object before loading, because the success callback reads its ecpm
        // through sigmobSplashAd.
        splashAdHolder.sigmobSplashAd = windSplashAd;
        windSplashAd.loadAd();
    }

    /**
     * Loads a Sigmob new-interstitial ad as a full-screen video. It shares the guards and the
     * delivery rules of the reward load but grants the reward by measured play time.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        // A missing slot or init gives the listener 60006. The non-buff report picks 60001 or
        // 60006 in the same way as the reward load.
        if (slot == null || !initialized) {
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = request.adListener;
            if (listener != null) {
                listener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "smb", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求全屏新插屏视频广告错误60006unitId:" + (slot == null ? "" : slot.getUnitId()) + " isBuff:" + request.isBuff, true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求全屏新插屏视频广告unitId:" + slot.getUnitId() + " isBuff:" + request.isBuff);

        AdEventReporter.reportRequest(slot, "smb", request.isBuff);
        // The holder's sigmobInterstitialAd field is what the bidding notices use to reach this
        // SDK object.
        final UnionFullScreenAdImpl interstitialImpl = new UnionFullScreenAdImpl(null, "smb");

        WindNewInterstitialAdRequest windNewInterstitialAdRequest = new WindNewInterstitialAdRequest(slot.getUnitId(), null, null);
        WindNewInterstitialAd windNewInterstitialAd = new WindNewInterstitialAd(windNewInterstitialAdRequest);
        windNewInterstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {

            // showTime and clicked are tied to this one load, the same as in the reward listener.
            private long showTime = 0;
            private boolean clicked;

            /**
             * Sigmob 广告预加载成功
             */
            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdPreLoadSuccess:" + placementId);
            }

            /**
             * Sigmob 广告预加载失败
             */
            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                BLogger.e("UAD_LOG", "Sigmob onInterstitialAdPreLoadFail:" + placementId);
            }

            /**
             * Sigmob 广告加载成功
             */
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdLoadSuccess:" + placementId);

                // Builds the AdInfo the way the reward load does, and also copies the slot's
                // online status and the full-screen flag.
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.adType = "3";
                adInfo.tag = request.placement;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String price;
                    // The bid price follows the reward load: getEcpm "1234" gives ecpm 1234 and
                    // cpm "12.34" when wf_switch is "2".
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(interstitialImpl.sigmobInterstitialAd.getEcpm());
                        price = String.format("%.2f", Float.parseFloat(interstitialImpl.sigmobInterstitialAd.getEcpm()) / 100.0F).replace(",", ".");
                    } else {
                        price = slot.getCpm();
                    }
                    adInfo.cpm = price;
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob全屏插屏cpm:" + e.getMessage());
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.fullScreenFlag = "1";
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                interstitialImpl.setAdInfo(adInfo);

                AdEventReporter.reportAdInfo(adInfo);

                adInfo.fetchDuration = 0;
                if (!request.isBuff) {
                    AdEventReporter.reportLoaded(adInfo);
                }

                BLogger.d("UAD_LOG", "Sigmob请求全屏视频广告成功", !request.isBuff);

                // The buff-only waterfall hand-off matches the reward load; non-buff loads reach
                // adListener.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdObject(interstitialImpl);
                } else if (request.adListener != null) {
                    request.adListener.onLoad(interstitialImpl);
                }
            }

            /**
             * Sigmob 广告加载失败
             */
            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                // A failure report is sent for non-buff loads. The waterfall is then given the
                // chance to retry or advance, and without one the listener gets onError.
                try {

                    if (request.isBuff) {
                        new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                    } else {
                        AdEventReporter.reportError(slot, "smb", 60007, windAdError.getErrorCode()+":"+ windAdError.getMessage());
                    }

                    if (request.waterfall != null) {
                        if (!request.waterfall.shouldRetry(windAdError.getErrorCode(), windAdError.getMessage())) {
                            request.waterfall.requestNext("smb");
                        }
                    } else if (request.adListener != null) {
                        request.adListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdLoadError:" + placementId + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {
                    //Ignore
                }
            }

            /**
             * Sigmob 广告显示
             */
            @Override
            public void onInterstitialAdShow(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdShow:" + placementId);

                // The start time set here feeds both the close-duration report and the reward
                // check on close.
                showTime = System.currentTimeMillis();
                AdEventReporter.reportShow(interstitialImpl.getAdInfo());
                if (interstitialImpl.getAdInteractionListener() != null) {
                    interstitialImpl.getAdInteractionListener().onAdShow();
                }
            }

            /**
             * Sigmob 广告显示错误
             */
            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
                try {
                    // Show errors are always reported as 60009 and forwarded as onVideoError. The
                    // try swallows any exception from these calls.
                    AdEventReporter.reportError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode()+":"+ windAdError.getMessage());
                    if (interstitialImpl.getAdInteractionListener() != null) {
                        interstitialImpl.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdShowError:" + placementId +  " error:" + windAdError.getErrorCode()+":"+ windAdError.getMessage());
                } catch (Exception e) {
                    //Ignore
                }
            }

            /**
             * Sigmob 广告点击
             */
            @Override
            public void onInterstitialAdClicked(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClicked:" + placementId);
                try {
                    AdEventReporter.reportClick(interstitialImpl.getAdInfo());
                    if (interstitialImpl.getAdInteractionListener() != null) {
                        interstitialImpl.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // Install tracking here depends on the holder's isApp() rather than the
                    // needsInstallTrack flag the other loads use.
                    if (interstitialImpl.getAdInfo() != null && interstitialImpl.isApp() && !clicked) {
                        AdEventReporter.reportAppClick(interstitialImpl.getAdInfo());
                        GdtAdLoader.addInstallListener(interstitialImpl.getAdInfo().packageName, interstitialImpl.getAdInfo());
                        clicked = true;
                    }
                }catch (Exception e){
                    //Ignore
                }

            }

            /**
             * Sigmob 广告关闭
             */
            @Override
            public void onInterstitialAdClosed(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClosed:" + placementId);
                try {
                    // The on-screen time is computed once and used for both the duration report
                    // and the reward decision. With a show at 1000 and a close at 16000, it is
                    // 15000 ms.
                    long playDuration = System.currentTimeMillis() - showTime;

                    AdEventReporter.reportClose(interstitialImpl.getAdInfo());
                    AdEventReporter.reportCloseDuration(interstitialImpl.getAdInfo(), playDuration);

                    // This ad has no play-end event of its own, so play end is reported on close.
                    AdEventReporter.reportPlayEnd(interstitialImpl.getAdInfo());

                    // RewardValidator decides from the AdInfo and the on-screen time whether a
                    // reward is due. Only a due reward is reported.
                    boolean isReward = RewardValidator.isRewardValid(interstitialImpl.getAdInfo(), playDuration);
                    if (isReward) {
                        AdEventReporter.reportReward(interstitialImpl.getAdInfo());
                    }
                    // The listener always gets onVideoComplete, then onRewardVerify with the
                    // validator's result, then onAdClose, in that order.
                    if (interstitialImpl.getAdInteractionListener() != null) {
                        interstitialImpl.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "Sigmob isReward:" + isReward);
                        interstitialImpl.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        interstitialImpl.getAdInteractionListener().onAdClose();
                    }
                    // A preload from this AdInfo and the keyboard-check stop follow the listener
                    // calls. An exception earlier in the try skips them.
                    AdCacheHelper.preloadAd(interstitialImpl.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                    //Ignore
                }
            }
        });
        interstitialImpl.sigmobInterstitialAd = windNewInterstitialAd;
        windNewInterstitialAd.loadAd();
    }

    /**
     * Starts the Sigmob SDK from an "appId&appKey" string. Bad input or an already-initialized SDK
     * makes it return silently. initialized turns true only when the SDK's init callback reports
     * success.
     */
    public static void initSdk(final Context context, String appIdAndKey) {
        try {
            // Empty input, or input given after a successful init, does nothing. A second call
            // made before the first init has succeeded runs init again.
            if (TextUtils.isEmpty(appIdAndKey) || initialized) {
            } else {
                // The string must split into exactly two non-empty parts: "abc&xyz" gives id "abc"
                // and key "xyz". "abc&" splits to one part, since split drops trailing empty
                // strings. "&xyz" has an empty id, and "a&b&c" has three parts, so all three are
                // ignored.
                String[] appInfo = appIdAndKey.split("&");
                if (appInfo == null || appInfo.length != 2) {
                } else {
                    String appId = appInfo[0];
                    String appKey = appInfo[1];
                    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    } else {
                        // The permission switch is read once here and captured by the controller,
                        // so a later change does not reach an SDK that is already running.
                        boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
                        final WindAds windAds = WindAds.sharedAds();
                        windAds.setSensorStatus(!forbidPerm);

                        WindAdOptions windAdOptions = new WindAdOptions(appId, appKey);
                        // Every isCanUse answer is the negated permission switch. The device ids
                        // come from GlobalConfig, while location and SIM operator data are always
                        // null.
                        windAdOptions.setCustomController(new WindCustomController() {
                            @Override
                            public boolean isCanUseLocation() {
                                return !forbidPerm;
                            }

                            @Override
                            public Location getLocation() {
                                return null;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return !forbidPerm;
                            }

                            @Override
                            public String getDevImei() {
                                return GlobalConfig.getImei();
                            }
                            @Override
                            public String getDevSimOperatorCode() {
                                return null;
                            }

                            @Override
                            public String getDevSimOperatorName() {
                                return null;
                            }

                            @Override
                            public boolean isCanUseOaid() {
                                return !forbidPerm;
                            }

                            @Override
                            public String getDevOaid() {
                                return GlobalConfig.getOAID();
                            }

                            @Override
                            public boolean isCanUseSimOperator() {
                                return !forbidPerm;
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                return !forbidPerm;
                            }

                            @Override
                            public String getAndroidId() {
                                return GlobalConfig.getAndroidId();
                            }

                            @Override
                            public List<PackageInfo> getInstallPackageInfoList() {
                                // Builds PackageInfo entries from the names that InstalledAppUtils
                                // returns. An exception stops the loop, and the entries gathered
                                // so far are still returned.
                                List<PackageInfo> result = new ArrayList<>();
                                try {
                                    for (String packageName : InstalledAppUtils.getInstance().getPackageNames(context)) {
                                        result.add(context.getPackageManager().getPackageInfo(packageName, 0));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return result;
                            }

                            @Override
                            public boolean isCanUseAppList() {
                                return !forbidPerm;
                            }
                        });

                        // initialized is set only in the success callback, so reward and
                        // interstitial loads made before that callback arrives fail with 60006.
                        windAds.init(context, windAdOptions, new OnInitializationListener() {
                            @Override
                            public void onInitializationSuccess() {
                                initialized = true;
                                AdEventReporter.reportInit("smb", 1, "");
                                BLogger.d("UAD_LOG", "Sigmob初始化成功");
                            }

                            @Override
                            public void onInitializationFail(String s) {
                                AdEventReporter.reportInit("smb", 0, s);
                                BLogger.d("UAD_LOG", "Sigmob初始化失败");
                            }
                        });

                        // start is called right after init, without waiting for the init
                        // callbacks. Its success or failure is reported as a separate init event
                        // carrying its own message.
                        windAds.start(new OnStartListener() {
                            @Override
                            public void onStartSuccess() {
                                AdEventReporter.reportInit("smb", 1, "Sigmob启动成功");
                                BLogger.d("UAD_LOG", "Sigmob启动成功");

                            }

                            @Override
                            public void onStartFail(String s) {
                                AdEventReporter.reportInit("smb", 0, "Sigmob启动失败" + s);
                                BLogger.d("UAD_LOG", "Sigmob启动失败");
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during setup is reported as a failed init, with an empty message when
            // the exception has none. initialized stays false.
            AdEventReporter.reportInit("smb", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "Sigmob初始化失败:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
