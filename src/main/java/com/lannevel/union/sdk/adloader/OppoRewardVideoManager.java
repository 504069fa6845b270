/*
 * Connects one third-party reward-video ad SDK (MobAdManager) to the union ad layer. It covers SDK
 * start-up and exit, loading, showing and bidding results. initSdk sets a shared static flag once
 * the SDK calls back; exitSdk and loadRewardVideo both check that flag. loadRewardVideo wraps each
 * SDK ad in a RewardAdHolder, builds its AdInfo when the load succeeds, and hands the holder to
 * either the waterfall or the reward listener. The holder's callbacks forward show, click, reward
 * and close events to reporting and to the holder's interaction listener. sendWinNotification and
 * sendLossNotification later tell the SDK the winning or second price, multiplied by 100 and cut
 * to an int.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.bidcache.BiddingReporter;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.WeakHashMap;

public final class OppoRewardVideoManager {

    /**
     * Static, so one value serves every loaded ad. It is set when a video starts playing and
     * subtracted from the close time to give the play duration.
     */
    private static long lastPlayStartTime;

    /**
     * Maps an install package name to the AdInfo that was clicked. It is created lazily by
     * addInstallListener, and keys are held weakly.
     */
    private static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Reports to the SDK that its ad lost a bid, giving a winner label and a price in hundredths.
     * A successful call is also sent to AdEventReporter as "third_bidding_loss".
     */
    public static void sendLossNotification(long slotId, Object winAdObject, Object lossAdObject) {
        try {
            // Returns unless at least one of the two objects is a UnionRewardVideoAd.
            if ((!(winAdObject instanceof UnionRewardVideoAd)) && (!(lossAdObject instanceof UnionRewardVideoAd))) {
                return;
            }
            // The winner label stays "other" for any winning source other than "gdt" or "ks".
            String win = "other";
            // With no winner, a loss is reported only when a losing ad exists. It uses
            // the slot's average cpm, so 3.27 is sent as 327 with the winner "other".
            if (winAdObject == null || ((UnionRewardVideoAd) winAdObject).getAdInfo() == null) {
                if (winAdObject == null && lossAdObject != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    ((RewardAdHolder) lossAdObject).oppoRewardVideoAd.notifyRankLoss(1, win, (int) (avgCpm * 100));
                    AdEventReporter.reportBiddingResult("op", slotId, null, lossAdObject, "third_bidding_loss");
                }
                return;
            }
            int lowestCpm = AdTool.getAdTool().getAdxManager()
                    .getLowestCpm(((UnionRewardVideoAd) winAdObject).getAdInfo().unitId);
            // A cpm of exactly "1" is replaced by the winner unit's lowest cpm from the ADX
            // manager. For example, a lowest cpm of 5 gives "5" and then a reportPrice of 500.
            String winPriceCpm = "1".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().cpm) ? String.valueOf(lowestCpm) :
                    ((UnionRewardVideoAd) winAdObject).getAdInfo().cpm;
            // A null or non-numeric cpm throws here and ends in the catch block, so no loss is
            // sent to the SDK.
            double reportPrice = Double.parseDouble(winPriceCpm) * 100;

            if ("gdt".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().source)) {
                win = "ylh";
            } else if ("ks".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().source)) {
                win = "kuai";
            }
            BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + win, true);


            // Data from BiddingReporter, when it has a source, overrides both the price and the
            // winner label. It is also written back to the losing ad, so a report cpm of 8.5 is
            // stored as "8.5".
            BiddingReportData reportData = BiddingReporter.getLossReportData(
                    "op", (UnionRewardVideoAd) winAdObject, (UnionRewardVideoAd) lossAdObject);
            if (!TextUtils.isEmpty(reportData.getSource())) {
                reportPrice = reportData.getReportCpm() * 100;
                if ("gdt".equals(reportData.getSource())) {
                    win = "ylh";
                } else if ("ks".equals(reportData.getSource())) {
                    win = "kuai";
                }
                ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = reportPrice / 100 + "";
                ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = reportData.getSource();
                BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + win, true);
            }

            ((RewardAdHolder) lossAdObject).oppoRewardVideoAd.notifyRankLoss(1, win, (int) reportPrice);
            AdEventReporter.reportBiddingResult("op", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportBiddingError("op", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Set to true inside the SDK init callback, on success and on failure alike. Until that
     * callback runs, it stays false and loads are refused.
     */
    private static boolean sdkInitialized;

    /**
     * Exits the SDK only after init has called back and while a non-ad activity is current. Any
     * exception is swallowed.
     */
    public static void exitSdk() {
        try {
            if (sdkInitialized && UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
                MobAdManager.getInstance().exit(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tells the SDK its ad won, giving the second price in hundredths, and then reports
     * "third_bidding_win". It returns early unless the winner is a UnionRewardVideoAd with an
     * AdInfo.
     */
    public static void sendWinNotification(long slotId, Object winAdObject, Object lossAdObject) {
        try {
            if (!(winAdObject instanceof UnionRewardVideoAd) || winAdObject == null ||
                    ((UnionRewardVideoAd) winAdObject).getAdInfo() == null) {
                return;
            }
            BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm, true);
            double reportPrice;
            // With no rival, the win price is the slot's average cpm times 100. Otherwise
            // it is the rival's cpm, the second-highest price.
            if (lossAdObject == null || !(lossAdObject instanceof UnionRewardVideoAd)) {
                // For example, an average cpm of 2.5 gives a reportPrice of 250.
                reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
            } else {
                // This applies the same "1" rule as the loss path, but to the losing ad's unit and
                // cpm.
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAdObject).getAdInfo().unitId);
                String lostPriceCpm = "1".equals(((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm) ? String.valueOf(lowestCpm) :
                        ((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm;
                reportPrice = Double.parseDouble(lostPriceCpm) * 100;

                // Unlike the loss path, reporter data changes only the price here, since no winner
                // label is sent.
                BiddingReportData reportData = BiddingReporter.getWinReportData(
                        "op", (UnionRewardVideoAd) winAdObject, (UnionRewardVideoAd) lossAdObject);
                if (!TextUtils.isEmpty(reportData.getSource())) {
                    reportPrice = reportData.getReportCpm() * 100;
                    ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = reportPrice / 100 + "";
                    ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = reportData.getSource();
                }
            }

            BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + reportPrice, true);

            BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification setPrice=" + ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm, true);

            ((RewardAdHolder) winAdObject).oppoRewardVideoAd.notifyRankWin((int) reportPrice);
            AdEventReporter.reportBiddingResult("op", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("op", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Does nothing when appId is empty or init has already called back. The init callback, not
     * this method, sets the flag.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        if (TextUtils.isEmpty(appId) || sdkInitialized) {
            return;
        }
        try {
            boolean isForbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            InitParams.Builder builder = new InitParams.Builder().setDebug(debug);
            // When ADX config forbids permissions, the builder gets advance model 2.
            if (isForbidPerm) {
                builder.setAdvanceModel(2);
            }
            InitParams initParams = builder.build();

            MobAdManager.getInstance().init(context, appId, initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    sdkInitialized = true;
                    AdEventReporter.reportSdkInit("op", 1, "");
                    BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);
                }

                @Override
                public void onFailed(String reason) {
                    sdkInitialized = true;
                    AdEventReporter.reportSdkInit("op", 0, reason);
                    BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + reason, true);
                }
            });
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * A null ad is ignored.
     */
    public static void showRewardVideo(RewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd();
        }
    }

    /**
     * Starts one asynchronous reward-video load. All results come back through the listener built
     * below, to the waterfall or the reward listener on the request.
     */
    public static void loadRewardVideo(UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        // If the load cannot start, the failure goes to the waterfall while it is still running,
        // and otherwise to the reward listener. The reported error code depends on whether the SDK
        // has initialized.
        if (slot == null || !sdkInitialized) {
            if (request.waterfall != null && !request.waterfall.isCompleted()) {
                request.waterfall.onPlatformFailed("op");
            } else if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求Oppo激励视频广告错误");
            }
            if (!request.isBuff) {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "op", sdkInitialized ? 60001 : 60006, "");
            } else if (slot != null) {
                slot.getSlotId();
            }
            BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误60006", true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + slot.getUnitId(), !request.isBuff);
        // A buffered request is skipped when a cached ad already exists for this unit. The
        // waterfall moves to the next platform only if shouldRetry declines.
        if (request.isBuff && BiddingCacheChecker.hasCachedPlacement(slot.getUnitId())) {
            if (request.waterfall != null && !request.waterfall.shouldRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                request.waterfall.requestNext("op");
            }
            return;
        }
        AdEventReporter.reportAdRequest(slot, "op", request.isBuff);
        // The holder is created first so that every callback below closes over the same instance.
        final RewardAdHolder holder = new RewardAdHolder("op");
        IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                // Builds the AdInfo from the slot config and the loaded SDK ad, then stores it on
                // the holder before any report uses it.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), holder.oppoRewardVideoAd);
                adInfo.source = "op";
                adInfo.tag = request.placement;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String cpm;
                    // When wf_switch is "2", the price comes from the SDK's ecpm in hundredths.
                    // For example, 350 becomes "3.50", and replacing "," keeps the decimal point
                    // in locales that use a comma. Otherwise the slot's configured cpm is used. If
                    // anything throws, cpm is left unset.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = holder.oppoRewardVideoAd.getECPM();
                        cpm = String.format("%.2f", holder.oppoRewardVideoAd.getECPM() / 100f).replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // Measured from the slot's start-fetch time to this callback.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                holder.setAdInfo(adInfo);
                AdEventReporter.reportLoadSuccess(adInfo);

                // fetchDuration is cleared once the load-success report has used it, so later reports
                // carry 0.
                adInfo.fetchDuration = 0;
                if (!request.isBuff) {
                    AdEventReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !request.isBuff);
                // Only buffered requests go to the waterfall. A non-buffered request goes to the
                // reward listener even when a waterfall is present.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdLoaded(holder);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(holder);
                }
            }

            @Override
            public void onLandingPageOpen() {

            }

            // Handles the close the same way as onVideoPlayClose: the again dialog, the close and
            // duration reports, then a preload for the next ad. Exceptions are swallowed so close
            // handling cannot crash.
            @Override
            public void onLandingPageClose() {
                try {
                    FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                    AdEventReporter.reportClose(holder.getAdInfo());
                    AdEventReporter.reportPlayDuration(holder.getAdInfo(), System.currentTimeMillis() - lastPlayStartTime);

                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
                    AdCacheHelper.preloadWfVideoAd(holder.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoPlayStart() {
                // Recorded before the show report, for the duration measured at close.
                lastPlayStartTime = System.currentTimeMillis();
                AdEventReporter.reportShow(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onVideoPlayComplete() {
                AdEventReporter.reportVideoComplete(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayClose(long l) {
                try {
                    FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                    AdEventReporter.reportClose(holder.getAdInfo());
                    AdEventReporter.reportPlayDuration(holder.getAdInfo(), System.currentTimeMillis() - lastPlayStartTime);

                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
                    AdCacheHelper.preloadWfVideoAd(holder.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(String s) {
                BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + s, !request.isBuff);
                if (!request.isBuff) {
                    AdEventReporter.reportLoadFailed(slot, "op", 60007, s);
                }
                // The waterfall gets the first chance to handle the error. If handleError returns
                // false, this platform is marked failed.
                if (request.waterfall != null) {
                    if (!request.waterfall.handleError(60007, s)) {
                        request.waterfall.onPlatformFailed("op");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(60007, s);
                }
            }

            // Only the String variant of the failure callback reports anything. This overload does
            // nothing.
            @Override
            public void onAdFailed(int code, String msg) {

            }

            // Every click is forwarded and reported. Download-click reporting and install tracking
            // happen once per listener at most, guarded by reported.
            @Override
            public void onAdClick(long l) {

                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportClick(holder.getAdInfo());
                // report the first click once more and watch the package for installation
                if (holder.getAdInfo() != null && holder.getAdInfo().needsInstallTrack && !reported) {
                    AdEventReporter.reportDownloadClick(holder.getAdInfo());
                    addInstallListener(holder.getAdInfo().packageName, holder.getAdInfo());
                    reported = true;
                }
            }

            @Override
            public void onVideoPlayError(String s) {
                AdEventReporter.reportError(slot.getSlotId(), "op", 60009, s);
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onReward(Object... objects) {
                AdEventReporter.reportReward(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null){
                    // The reward amount is 2 when double reward is enabled in AdCacheStore, and 1
                    // otherwise.
                    holder.getAdInteractionListener().onRewardVerify(true, AdCacheStore.doubleRewardEnabled ? 2 : 1, 3000, "");
                }
            }

            // Belongs to this listener instance, so each loaded ad tracks its download click once.
            private boolean reported;
        };
        // The listener reads holder.oppoRewardVideoAd in its callbacks, so the field is assigned
        // before loadAd starts the request.
        holder.oppoRewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), rewardVideoAdListener);
        // The load runs with a fetch timeout of 2000 set on the request params.
        holder.oppoRewardVideoAd.loadAd(new RewardVideoAdParams.Builder().setFetchTimeout(2000).build());

    }

    /**
     * Records the ad for install tracking under its package name. An empty package or a null ad is
     * ignored.
     */
    public static void addInstallListener(String pkg, AdInfo adInfo) {
        if (TextUtils.isEmpty(pkg) || adInfo == null) {
            return;
        }
        if (installListeners == null) {
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进OPPO安装监听队列 " + pkg);
        // A second ad for the same package replaces the first entry.
        installListeners.put(pkg, adInfo);
    }
}
