/*
 * Connects the KS ad SDK to the union ad layer. initSdk starts the SDK and sets the shared
 * initialized flag, which most loaders check before they build a KsScene from a UnionAdSlot and
 * ask KsAdSDK's load manager for rewarded, feed, full-screen, interstitial, splash or draw ads.
 * Each load callback copies slot settings and prices into an AdInfo, wraps the KS ad, and hands it
 * to a WaterfallCallback or to the caller's listener, reporting request, load and failure events
 * through AdEventReporter. After an auction, sendWinNotification and sendLossNotification pass the
 * price outcome back to the KS ad object held inside the wrapper.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledAppUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.bidcache.BiddingReporter;
import com.lannevel.union.sdk.bidding.DuplicateAdChecker;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SspInteractionAd;
import com.lannevel.union.sdk.drawvideo.SplashAdHolder;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.drawvideo.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;
import com.lannevel.union.sdk.waterfall.WaterfallCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * All members are static and each load method returns at once; results arrive later through the KS
 * listener it creates, which captures the slot and request objects passed in.
 */
public final class KsAdLoader {

    /**
     * Last app key passed to KsAdSDK.init. initSdk compares a new key against it to decide whether
     * to initialize again. It is set right after start(), whatever the start callback later
     * reports.
     */
    private static String appId;
    /**
     * Becomes true only in the start callback's onSuccess and is never reset in this class.
     * Loaders that check it end at once with code 60006 while it is false, without touching the
     * load manager.
     */
    static boolean initialized;

    /**
     * Tells a KS ad that lost an auction what the winning price was, through
     * reportAdExposureFailed with winEcpm, then reports a third_bidding_loss event. The branch is
     * chosen by the runtime type of either argument, tested in the order rewarded, splash,
     * interstitial, feed, full-screen. ksAd must be the KS-side wrapper, because fields of
     * RewardAdHolder and UnionFullScreenAdImpl are read directly. A cast, null or parse exception
     * is caught and sent to reportBiddingError instead of being thrown.
     */
    public static void sendLossNotification(long slotId, Object winnerAd, Object ksAd) {
        try {
            if (winnerAd instanceof UnionRewardVideoAd || ksAd instanceof UnionRewardVideoAd) {
                // Without a winner price there is nothing to compare. A missing winner is reported
                // against the slot's average cpm. A winner that lacks AdInfo ends the call with
                // nothing sent, and so do two null arguments.
                if (winnerAd == null || ((UnionRewardVideoAd) winnerAd).getAdInfo() == null) {
                    if (winnerAd == null && ksAd != null) {
                        // Here the average cpm is sent without scaling by 100, and the int cast
                        // truncates it, so an average of 5.7 goes out as 5.
                        double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + price + " win_bidder=onLine", true);
                        AdExposureFailedReason reason = new AdExposureFailedReason();
                        reason.winEcpm = (int) price;
                        ((RewardAdHolder) ksAd).ksRewardVideoAd.reportAdExposureFailed(2, reason);
                        // The winner AdInfo is passed as null because no winner object exists in
                        // this case.
                        AdEventReporter.reportBidding("ks", slotId, null, ksAd, "third_bidding_loss");

                    }
                    return;
                }
                double price;
                // The lowest cpm is looked up with the winner's own AdInfo.slotId, which need not
                // equal the slotId argument.
                int lowest = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winnerAd).getAdInfo().slotId);
                // A winner cpm of exactly "1" is replaced by the lowest cpm of its slot. The
                // string is then parsed and scaled by 100, so "12.34" becomes 1234.0. A
                // non-numeric cpm throws NumberFormatException into the catch below.
                price = Double.parseDouble("1".equals(((UnionRewardVideoAd) winnerAd).getAdInfo().cpm) ? String.valueOf(lowest) : ((UnionRewardVideoAd) winnerAd).getAdInfo().cpm) * 100;
                // winBidder only feeds the log lines: source "gdt" logs as "ylh", "tt" stays "tt",
                // and any other source, null included, logs as "ks".
                String winBidder = "ks";
                if ("gdt".equals(((UnionRewardVideoAd) winnerAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("tt".equals(((UnionRewardVideoAd) winnerAd).getAdInfo().source)) {
                    winBidder = "tt";
                }
                BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + price + " win_bidder=" + winBidder, true);
                // buildLossReport can override the price. When its source is non-empty, its
                // reportCpm times 100 replaces the computed price, and the KS ad's AdInfo keeps
                // the override as reportCpm (price divided by 100 as a string, so 12.5 becomes
                // 1250.0 and then "12.5") and as reportSource.
                BiddingReportData data = BiddingReporter.buildLossReport("ks", (UnionRewardVideoAd) winnerAd, (UnionRewardVideoAd) ksAd);
                if (!TextUtils.isEmpty(data.getSource())) {
                    price = data.getReportCpm() * 100.0;
                    ((UnionRewardVideoAd) ksAd).getAdInfo().reportCpm = price / 100 + "";
                    ((UnionRewardVideoAd) ksAd).getAdInfo().reportSource = data.getSource();
                    BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + price + " win_bidder=" + winBidder, true);
                }
                AdExposureFailedReason reason = new AdExposureFailedReason();
                // The int cast drops the fraction, so a price of 1234.9 is sent as 1234.
                reason.winEcpm = (int) price;
                ((RewardAdHolder) ksAd).ksRewardVideoAd.reportAdExposureFailed(2, reason);
                AdEventReporter.reportBidding("ks", slotId, ((UnionRewardVideoAd) winnerAd).getAdInfo(), (UnionRewardVideoAd) ksAd, "third_bidding_loss");
            } else if (winnerAd instanceof UnionSplashAd || ksAd instanceof UnionSplashAd) {
                // Splash, interstitial and feed losses send the winner's cpm times 100 with no
                // fallback, so "3.5" becomes 350. A null winner or missing AdInfo throws here and
                // ends in the catch, so nothing reaches KS.
                double price = Double.parseDouble(((UnionSplashAd) winnerAd).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) price;
                ((UnionSplashAd) ksAd).getKsSplashAd().reportAdExposureFailed(2, reason);
                AdEventReporter.reportBidding("ks", slotId, ((UnionSplashAd) winnerAd).getAdInfo(), (UnionSplashAd) ksAd, "third_bidding_loss");
            } else if (winnerAd instanceof UnionInteractionAd || ksAd instanceof UnionInteractionAd) {
                double price = Double.parseDouble(((UnionInteractionAd) winnerAd).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) price;
                ((UnionInteractionAd) ksAd).getKsInterstitialAd().reportAdExposureFailed(2, reason);
                AdEventReporter.reportBidding("ks", slotId, ((UnionInteractionAd) winnerAd).getAdInfo(), ksAd, "third_bidding_loss");
            } else if (winnerAd instanceof UnionFeedAd || ksAd instanceof UnionFeedAd) {
                double price = Double.parseDouble(((UnionFeedAd) winnerAd).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) price;
                ((UnionFeedAd) ksAd).getKsFeedAd().reportAdExposureFailed(2, reason);
                AdEventReporter.reportBidding("ks", slotId, ((UnionFeedAd) winnerAd).getAdInfo(), ksAd, "third_bidding_loss");
            } else if (winnerAd instanceof UnionFullScreenVideoAd || ksAd instanceof UnionFullScreenVideoAd) {
                // Full-screen losses start from the slot's average cpm and raise it to the
                // winner's cpm when that is higher, so KS is told the larger of the two. For
                // example, an average of 5.0 and a winner at "7.2" send 720.
                double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                // winInfo stays null when there is no winner or it has no AdInfo; only then is the
                // average-based price used alone.
                AdInfo winInfo = null;
                if (winnerAd != null && ((UnionFullScreenVideoAd) winnerAd).getAdInfo() != null) {
                    winInfo = ((UnionFullScreenVideoAd) winnerAd).getAdInfo();
                    price = price < Double.parseDouble(winInfo.cpm) * 100 ? Double.parseDouble(winInfo.cpm) * 100 : price;
                }
                price = price <= 0 ? AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100 : price;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) price;
                // A UnionFullScreenAdImpl can hold a KS full-screen, feed or splash ad. The first
                // non-null one in that order gets the report. When all three are null nothing is
                // sent to KS, but the bidding event below is still reported.
                if (((UnionFullScreenAdImpl) ksAd).ksFullScreenAd != null) {
                    ((UnionFullScreenAdImpl) ksAd).ksFullScreenAd.reportAdExposureFailed(2, reason);
                } else if (((UnionFullScreenAdImpl) ksAd).ksFeedAd != null) {
                    ((UnionFullScreenAdImpl) ksAd).ksFeedAd.reportAdExposureFailed(2, reason);
                } else if (((UnionFullScreenAdImpl) ksAd).ksSplashAd != null) {
                    ((UnionFullScreenAdImpl) ksAd).ksSplashAd.reportAdExposureFailed(2, reason);
                }
                // Without winner info, a new AdInfo carrying only the sent price divided by 100 is
                // reported, so 500.0 becomes "5.0".
                if (winInfo == null) {
                    winInfo = new AdInfo();
                    winInfo.cpm = price / 100 + "";
                }
                AdEventReporter.reportBidding("ks", slotId, winInfo, ksAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Exceptions from any branch end here, so one failed notification never reaches the
            // caller.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportBiddingError("ks", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Requests one rewarded video for the slot. The guards run in order: null params returns
     * silently; a null slot or an uninitialized SDK fails with 60006; a buffered request whose
     * unit already has a cached placement is skipped; a null load manager passes to the waterfall
     * or fails with 60007. A loaded ad goes to the waterfall's onAdObject for buffered requests
     * and to rewardListener otherwise.
     */
    public static void loadRewardVideo(UnionAdSlot slot, final AdLoadRequest params) {
        if (params == null) {
            return;
        }
        // adId stays 0 when the unit id is not a decimal long. The same 0 is reported as the slot
        // id when slot is null.
        long adId = 0L;
        if (slot == null || !initialized) {
            if (params.rewardListener != null) {
                params.rewardListener.onError(60006, "请求KS激励视频广告错误");
            }
            if (params.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // The reported code is 60001 only when the SDK is initialized, which here means
                // slot was null; otherwise it is 60006.
                AdEventReporter.reportSlotError(slot != null ? slot.getSlotId() : adId, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006", true);
            return;
        }
        // Buffered requests skip units that already hold a cached ad. When shouldRetry returns
        // false the waterfall moves to the next source; when it returns true nothing more happens
        // here.
        if (params.isBuff && BiddingCacheChecker.hasCachedPlacement(slot.getUnitId())) {
            if (params.waterfall != null && !params.waterfall.shouldRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                params.waterfall.requestNext("ks");
            }
            return;
        }
        // Forces one ad per request, overwriting the count the slot carried. This is why only
        // list.get(0) is used on load.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + slot.getAdCount(), !params.isBuff);
        try {
            adId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // This map travels with the scene to KS's reward callback: thirdUserId carries the device
        // id, and extraData carries the ExtraParamsUtils string, which onRewardVideoAdLoad later
        // parses as JSON to recover transUuid.
        Map<String, String> rewardExtraData = new HashMap<>();
        rewardExtraData.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        rewardExtraData.put("extraData", ExtraParamsUtils.getExtraParams(appId, slot));
        final KsScene rewardScene = new KsScene.Builder(adId).rewardCallbackExtraData(rewardExtraData).build();

        // The request is reported before the load-manager check, so it is counted even when the
        // attempt ends at the null check below.
        AdEventReporter.reportRequest(slot, "ks", params.isBuff);

        // With no load manager, a waterfall that still has sources moves on; otherwise the
        // listener gets 60007.
        if (KsAdSDK.getLoadManager() == null) {
            if (params.waterfall != null && !params.waterfall.isExhausted()) {
                params.waterfall.requestNext("ks");
            } else if (params.rewardListener != null) {
                params.rewardListener.onError(60007, "ks sdk not init");
            }
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(rewardScene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (params.isBuff) {
                    new StringBuilder().append(code).append(":").append(msg);
                } else {
                    AdEventReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                }
                AdEventReporter.reportFail(slot, "ks", code, msg);
                BLogger.e("UAD_LOG", slot.getUnitId() + " 请求KS激励视频广告失败 " + code + " : " + msg);
                if (params.waterfall != null) {
                    if (params.waterfall.shouldRetry(code, msg)) {
                        return;
                    }
                    params.waterfall.requestNext("ks");
                } else if (params.rewardListener != null) {
                    params.rewardListener.onError(code, msg);
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // An empty or null list passes to a waterfall that is not exhausted, or else gives
                // the listener -1. Direct requests also report slot error 60008.
                if (list == null || list.size() == 0) {
                    if (params.waterfall != null && !params.waterfall.isExhausted()) {
                        params.waterfall.requestNext("ks");
                    } else if (params.rewardListener != null) {
                        params.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                    }
                    if (params.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdEventReporter.reportSlotError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    return;
                }
                // Only the first ad is used, matching the adAdCount of 1 set above.
                final AdInfo info = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                if (rewardScene != null && rewardScene.getRewardCallbackExtraData() != null) {
                    // A value that is not valid JSON throws JSONException into the catch, which
                    // leaves transUuid unset without stopping the load.
                    try {
                        JSONObject jsonObject = new JSONObject(rewardScene.getRewardCallbackExtraData().get("extraData"));
                        info.transUuid = jsonObject.optString("transUuid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                info.adOnlineStatus = slot.getAd_online_staus();
                info.tag = params.placement;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    // When wf_switch is "2", cpm comes from the ad's own ECPM divided by 100 and
                    // formatted to two decimals, so 1234 becomes "12.34". The comma replace turns
                    // output from locales that write "12,34" back into "12.34". With any other
                    // wf_switch value the slot's configured cpm is copied, and ecpm keeps whatever
                    // AdInfo.create set.
                    info.cpm = "2".equals(slot.getWf_switch()) ?
                            String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".") : slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = list.get(0).getECPM();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                // Elapsed milliseconds from the slot's start fetch time to now.
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.retryCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                // The duplicate check runs on every load but only matters for buffered requests. A
                // buffered duplicate is reported and dropped, and the waterfall moves on unless it
                // retries; a direct request receives the ad anyway.
                boolean isDuplicate = DuplicateAdChecker.isDuplicateRewardAd(slot.getSlotId(), list.get(0));
                if (params.isBuff && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportAdDuplicate(info);
                    if (params.waterfall != null && !params.waterfall.shouldRetry(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        params.waterfall.requestNext("ks");
                    }
                    return;
                }
                RewardAdHolder rewardAd = new RewardAdHolder(list.get(0), info);
                AdEventReporter.reportAdLoaded(info);
                // reportAdLoaded, and reportAdDuplicate above, see the elapsed time. It is set to
                // 0 before reportAdFetched and before the ad is handed out.
                info.fetchDuration = 0L;
                if (!params.isBuff) {
                    AdEventReporter.reportAdFetched(info);
                }
                BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
                // A waterfall receives the ad only on buffered requests. A direct request that
                // also has a waterfall still goes to rewardListener, and with neither the loaded
                // ad is dropped.
                if (params.waterfall != null && params.isBuff) {
                    params.waterfall.onAdObject(rewardAd);
                } else if (params.rewardListener != null) {
                    params.rewardListener.onLoad(rewardAd);
                }
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {

            }
        });
    }

    /**
     * Loads template feed ads for the full-screen flow and wraps the first returned KsFeedAd in
     * UnionFullScreenAdImpl, the wrapper type also used by loadFullScreenVideo and
     * loadFullScreenSplashAd. The scene asks for slot.getAdCount() ads, but only list.get(0) is
     * kept. Guards and result routing follow loadRewardVideo, except that there is no cache or
     * duplicate check.
     */
    public static void loadConfigFeed(UnionAdSlot slot, final AdLoadRequest params) {
        float width, height;
        if (params == null) {
            return;
        }
        long adId = 0L;
        if (slot == null || !initialized) {
            if (params.adListener != null) {
                params.adListener.onError(60006, "请求KS全屏信息流广告错误");
            }
            if (params.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportSlotError(slot != null ? slot.getSlotId() : adId, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", "KSFull 请求KS全屏信息流广告错误60006 isBuff:" + params.isBuff, true);
            return;
        }
        // An express width of 0 is replaced by the device width in dp from getDefaultFeedWidth.
        // For example, 1080 px at density 3.0 gives 360.5, and the int cast makes it 360 before
        // dpToPx turns it back into pixels.
        if (slot.getExpressViewWidth() == 0) {
            width = getDefaultFeedWidth(AdUnionTool.getAdTool().getContext());
        } else {
            width = slot.getExpressViewWidth();
        }
        int widthPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) width);

        height = slot.getExpressViewHeight();
        int heightPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) height);
        BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + width + " width=" + widthPx + " height=" + heightPx);
        try {
            adId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // Only the pixel width and ad count go into the scene; the pixel height computed above
        // appears only in the log line.
        KsScene scene = new KsScene.Builder(adId)
                .width(widthPx)
                .adNum(slot.getAdCount())
                .build();

        AdEventReporter.reportRequest(slot, "ks", params.isBuff);
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Any exception thrown while reporting or routing the error is swallowed, so a
                // throwing listener or waterfall cannot escape into the SDK callback.
                try {
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
                    if (!params.isBuff) {
                        AdEventReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                    }
                    if (params.waterfall != null) {
                        if (params.waterfall.shouldRetry(code, msg)) {
                            return;
                        }
                        params.waterfall.requestNext("ks");
                    } else if (params.adListener != null) {
                        params.adListener.onError(code, msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                // Unlike the other empty-result paths, this one asks shouldRetry(-1, ...) before
                // moving the waterfall on. Slot error 60008 is reported here even for buffered
                // requests.
                if (list == null || list.size() == 0) {
                    if (params.waterfall != null) {
                        if (!params.waterfall.shouldRetry(-1, "请求KS模板信息流广告无返回数据")) {
                            params.waterfall.requestNext("ks");
                        }
                    } else if (params.adListener != null) {
                        params.adListener.onError(-1, "请求KS模板信息流广告无返回数据");
                    }
                    AdEventReporter.reportSlotError(slot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS模板信息流广告无返回数据");
                    return;
                }
                // Besides the common fields, template and express size are copied so the wrapper
                // can lay out the template.
                final AdInfo info = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                info.tag = params.placement;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                info.template = slot.getTemplate();
                info.expressWidth = slot.getExpressViewWidth();
                info.expressHeight = slot.getExpressViewHeight();
                try {
                    info.cpm = "2".equals(slot.getWf_switch()) ?
                            String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".") : slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = list.get(0).getECPM();
                    }
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                info.retryCount = slot.getRty_cn();
                UnionFullScreenAdImpl feedAd = new UnionFullScreenAdImpl(list.get(0), info);
                AdEventReporter.reportAdLoaded(info);
                info.fetchDuration = 0L;
                if (!params.isBuff) {
                    AdEventReporter.reportAdFetched(info);
                }
                BLogger.d("UAD_FEED_LOG", "请求KS信息流视频广告成功:" + info.cpm);
                // Same routing as the rewarded path: waterfall only for buffered requests, else
                // adListener.
                if (params.waterfall != null && params.isBuff) {
                    params.waterfall.onAdObject(feedAd);
                } else if (params.adListener != null) {
                    params.adListener.onLoad(feedAd);
                }

            }
        });
    }

    /**
     * Requests one full-screen video. Guards and routing match loadRewardVideo, except that there
     * is no cached-placement check and no reward extra data. The ad is wrapped in
     * UnionFullScreenAdImpl, which the win and loss notifications reach through its full-screen
     * branch.
     */
    public static void loadFullScreenVideo(UnionAdSlot slot, final AdLoadRequest params) {
        if (params == null) {
            return;
        }
        long adId = 0L;
        if (slot == null || !initialized) {
            if (params.adListener != null) {
                params.adListener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (params.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportSlotError(slot != null ? slot.getSlotId() : adId, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006", true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + slot.getAdCount(), !params.isBuff);
        try {
            adId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(adId).build();
        AdEventReporter.reportRequest(slot, "ks", params.isBuff);
        // getLoadManager is called without a null check here, unlike loadRewardVideo, so the call
        // relies on the SDK having started.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                if (params.isBuff) {
                    new StringBuilder().append(code).append(":").append(msg);
                } else {
                    AdEventReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + code + " : " + msg, !params.isBuff);
                if (params.waterfall != null) {
                    if (params.waterfall.shouldRetry(code, msg)) {
                        return;
                    }
                    params.waterfall.requestNext("ks");
                } else if (params.adListener != null) {
                    params.adListener.onError(code, msg);
                }
            }

            // An empty result moves a waterfall that is not exhausted on, and otherwise gives the
            // listener -1. Buffered requests report nothing here.
            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                if (list == null || list.size() == 0) {
                    if (params.waterfall != null && !params.waterfall.isExhausted()) {
                        params.waterfall.requestNext("ks");
                    } else if (params.adListener != null) {
                        params.adListener.onError(-1, "请求KS全屏视频广告无返回数据");
                    }
                    if (params.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdEventReporter.reportSlotError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据", !params.isBuff);
                    return;
                }
                final AdInfo info = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                info.adOnlineStatus = slot.getAd_online_staus();
                info.tag = params.placement;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                // Same cpm rule as the rewarded path: ECPM 850 with wf_switch "2" gives "8.50";
                // any other switch copies the slot cpm.
                try {
                    info.cpm = "2".equals(slot.getWf_switch()) ?
                            String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".") : slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = list.get(0).getECPM();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.validTime = slot.getValid_time();
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                // fullScreenFlag "1" is set here and in loadFullScreenSplashAd, but not in
                // loadConfigFeed.
                info.fullScreenFlag = "1";
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.retryCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                // The duplicate check uses the full-screen variant. As with rewarded ads, only
                // buffered duplicates are dropped.
                boolean isDuplicate = DuplicateAdChecker.isDuplicateFullScreenAd(slot.getSlotId(), list.get(0));
                if (params.isBuff && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求KS全屏视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportAdDuplicate(info);
                    if (params.waterfall != null && !params.waterfall.shouldRetry(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                        params.waterfall.requestNext("ks");
                    }
                    return;
                }
                UnionFullScreenAdImpl fullScreenVideoAdImpl = new UnionFullScreenAdImpl(list.get(0), info);
                AdEventReporter.reportAdLoaded(info);
                // fetchDuration is zeroed after reportAdLoaded so that later reports of this info
                // carry 0.
                info.fetchDuration = 0L;
                if (!params.isBuff) {
                    AdEventReporter.reportAdFetched(info);
                }
                BLogger.d("UAD_LOG", "请求KS全屏视频广告成功", !params.isBuff);
                if (params.waterfall != null && params.isBuff) {
                    params.waterfall.onAdObject(fullScreenVideoAdImpl);
                } else if (params.adListener != null) {
                    params.adListener.onLoad(fullScreenVideoAdImpl);
                }
            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

            }
        });
    }

    /**
     * Returns the screen width in dp plus 0.5, so that the callers' int cast rounds to the nearest
     * value: 1080 px at density 3.0 gives 360.5 and then 360, and 1081 px at density 2.0 gives
     * 541.0 and then 541. A null context gives 640, and a non-positive density is treated as 1 to
     * avoid dividing by zero or flipping the sign.
     */
    private static float getDefaultFeedWidth(Context context) {
        if (context == null) {
            return 640f;
        }

        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1f;
        }

        return (context.getResources().getDisplayMetrics().widthPixels) / density + 0.5f;
    }

    /**
     * Tells the winning KS ad its own ecpm and the second price through setBidEcpm(ecpm,
     * secondPrice), then reports third_bidding_win with the runner-up. Rewarded ads need only the
     * KS side to be rewarded. Splash, interstitial, feed and full-screen need both arguments to be
     * of the same type, and any other pairing does nothing. Exceptions are caught and sent to
     * reportBiddingError.
     */
    public static void sendWinNotification(long slotId, Object ksAd, Object secondAd) {
        try {
            if (ksAd instanceof UnionRewardVideoAd) {
                if (ksAd != null && ((UnionRewardVideoAd) ksAd).getAdInfo() != null) {
                    double price;
                    // The second price is the runner-up's cpm scaled by 100. As in
                    // sendLossNotification, "1" is replaced by the lowest cpm of its slot
                    // and a report override may apply. With no rewarded runner-up, the slot's
                    // average cpm times 100 is used.
                    if (secondAd != null && secondAd instanceof UnionRewardVideoAd) {
                        int lowest = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) secondAd).getAdInfo().slotId);
                        price = Double.parseDouble("1".equals(((UnionRewardVideoAd) secondAd).getAdInfo().cpm) ? String.valueOf(lowest) : ((UnionRewardVideoAd) secondAd).getAdInfo().cpm) * 100;
                        // Unlike the loss path, a report override is written to the runner-up's
                        // AdInfo, not to the KS ad's.
                        BiddingReportData data = BiddingReporter.buildWinReport("ks", (UnionRewardVideoAd) ksAd, (UnionRewardVideoAd) secondAd);
                        if (!TextUtils.isEmpty(data.getSource())) {
                            price = data.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) secondAd).getAdInfo().reportCpm = price / 100 + "";
                            ((UnionRewardVideoAd) secondAd).getAdInfo().reportSource = data.getSource();
                        }
                    } else {
                        // With no rewarded runner-up, the slot's average cpm times 100 is the
                        // second price, so 4.2 becomes 420.
                        price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }

                    BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) ksAd).getAdInfo().ecpm, true);
                    ((RewardAdHolder) ksAd).ksRewardVideoAd.setBidEcpm(((UnionRewardVideoAd) ksAd).getAdInfo().ecpm, (long) price);
                    AdEventReporter.reportBidding("ks", slotId, ((UnionRewardVideoAd) ksAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (ksAd instanceof UnionSplashAd && secondAd instanceof UnionSplashAd) {
                if (ksAd == null || ((UnionSplashAd) ksAd).getAdInfo() == null) {
                    return;
                }
                // The runner-up's cpm string is scaled by 100 and truncated, so "3.55" gives 355.
                long price = (long) (Double.parseDouble(((UnionSplashAd) secondAd).getAdInfo().cpm) * 100);
                BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=" + price, true);
                ((UnionSplashAd) ksAd).getKsSplashAd().setBidEcpm(((UnionSplashAd) ksAd).getAdInfo().ecpm, price);
                AdEventReporter.reportBidding("ks", slotId, ((UnionSplashAd) ksAd).getAdInfo(), secondAd, "third_bidding_win");
            } else if (ksAd instanceof UnionInteractionAd && secondAd instanceof UnionInteractionAd) {
                if (ksAd == null || ((UnionInteractionAd) ksAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=" + ((UnionInteractionAd) ksAd).getAdInfo().ecpm, true);
                // Same scaling as splash. A runner-up without AdInfo or with a non-numeric cpm
                // throws into the catch before setBidEcpm.
                long price = (long) (Double.parseDouble(((UnionInteractionAd) secondAd).getAdInfo().cpm) * 100);
                ((UnionInteractionAd) ksAd).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) ksAd).getAdInfo().ecpm, price);
                AdEventReporter.reportBidding("ks", slotId, ((UnionInteractionAd) ksAd).getAdInfo(), secondAd, "third_bidding_win");
            } else if (ksAd instanceof UnionFeedAd && secondAd instanceof UnionFeedAd) {
                if (ksAd == null || ((UnionFeedAd) ksAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "ks feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) ksAd).getAdInfo().ecpm, true);
                // Same scaling; the KS ad's own ecpm is whatever its AdInfo holds, which is set
                // only when wf_switch was "2" at load time.
                long price = (long) (Double.parseDouble(((UnionFeedAd) secondAd).getAdInfo().cpm) * 100);
                ((UnionFeedAd) ksAd).getKsFeedAd().setBidEcpm(((UnionFeedAd) ksAd).getAdInfo().ecpm, price);
                AdEventReporter.reportBidding("ks", slotId, ((UnionFeedAd) ksAd).getAdInfo(), secondAd, "third_bidding_win");
            } else if (ksAd instanceof UnionFullScreenVideoAd && secondAd instanceof UnionFullScreenVideoAd) {
                if (ksAd == null || ((UnionFullScreenVideoAd) ksAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FULL_LOG", "ks full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) ksAd).getAdInfo().ecpm, true);
                // The value starts at BiddingCacheChecker's highest slot cpm, and the runner-up's
                // cpm times 100 replaces it when secondAd is non-null.
                long price = (long) BiddingCacheChecker.getHighestSlotCpm();
                if (secondAd != null) {
                    price = (long) (Double.parseDouble(((UnionFullScreenVideoAd) secondAd).getAdInfo().cpm) * 100);
                }
                // A non-positive price, for example from a runner-up cpm of "0", falls back to the
                // slot's average cpm times 100.
                price = price > 0 ? price : (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                // The same dispatch order as in the loss path: full-screen, then feed, then
                // splash; the first non-null KS object gets the bid.
                if (((UnionFullScreenAdImpl) ksAd).ksFullScreenAd != null) {
                    ((UnionFullScreenAdImpl) ksAd).ksFullScreenAd.setBidEcpm(((UnionFullScreenVideoAd) ksAd).getAdInfo().ecpm, price);
                } else if (((UnionFullScreenAdImpl) ksAd).ksFeedAd != null) {
                    ((UnionFullScreenAdImpl) ksAd).ksFeedAd.setBidEcpm(((UnionFullScreenVideoAd) ksAd).getAdInfo().ecpm, price);
                } else if (((UnionFullScreenAdImpl) ksAd).ksSplashAd != null) {
                    ((UnionFullScreenAdImpl) ksAd).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) ksAd).getAdInfo().ecpm, price);
                }
                AdEventReporter.reportBidding("ks", slotId, ((UnionFullScreenVideoAd) ksAd).getAdInfo(), secondAd, "third_bidding_win");
            }
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("ks", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Starts the KS SDK when a non-empty key arrives before initialization, or when a stored appId
     * exists and differs from appKey; && binds tighter than ||. A repeated call with the same key
     * after a successful start does nothing. initialized is set only later, in onSuccess, while
     * appId is recorded right after start(). Exceptions from building or starting the SDK are
     * reported as init code 0.
     */
    public static void initSdk(final Context context, String appKey, boolean debug) {
        try {
            if (!TextUtils.isEmpty(appKey) && !initialized || !TextUtils.isEmpty(appId) && !appId.equals(appKey)) {
                // appName is the host package name, and the custom controller below decides what
                // device data the SDK is offered.
                SdkConfig.Builder sdkConf = new SdkConfig.Builder()
                        .appId(appKey)
                        .appName(context.getPackageName())
                        .showNotification(true)
                        .customController(new KsCustomController() {
                            @Override
                            public boolean canUseOaid() {
                                return false;
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return false;
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return false;
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return false;
                            }

                            @Override
                            public boolean canReadLocation() {
                                return false;
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return false;
                            }

                            @Override
                            public String getImei() {
                                return GlobalConfig.getImei();
                            }

                            @Override
                            public String getOaid() {
                                return GlobalConfig.getOAID();
                            }

                            @Override
                            public String getAndroidId() {
                                return GlobalConfig.getAndroidId();
                            }

                            @Override
                            public List<String> getInstalledPackages() {
                                // The captured context from initSdk is used, so the package list
                                // comes from the app that initialized the SDK.
                                return InstalledAppUtils.getInstance().getPackageNames(context);
                            }


                            @Override
                            public String getMacAddress() {
                                return GlobalConfig.getMac();
                            }

                        })
                        .setStartCallback(new KsInitCallback() {
                            @Override
                            public void onSuccess() {
                                // The only place initialized turns true; loaders that check the
                                // flag start requesting ads only after this callback.
                                initialized = true;
                                AdEventReporter.reportInit("ks", 1, "");
                                BLogger.d("UAD_LOG", "快手SDK初始化成功", true);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // A failed start leaves initialized false, so guarded loaders keep
                                // failing with 60006 until a later initSdk call succeeds.
                                AdEventReporter.reportInit("ks", code, msg);
                                BLogger.e("UAD_LOG", "快手SDK初始化失败" + code + "：" + msg, true);
                            }
                        })
                        .debug(debug);
                KsAdSDK.init(context, sdkConf.build());
                KsAdSDK.start();
                // Stored even when start later fails, so a retry with the same key still re-enters
                // because initialized is false.
                appId = appKey;
            }
        } catch (Exception e) {
            AdEventReporter.reportInit("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "快手SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Loads template feed ads with explicit width and height and returns all of them, each wrapped
     * in FeedAdWrapper, in one onLoad call. The waterfall and the listener come as separate
     * arguments. On failure, a waterfall that is not exhausted takes precedence over the listener;
     * on success the listener gets the list regardless of the waterfall.
     */
    public static void loadFeedAd(UnionAdSlot adslot, final UnionFeedAd.UnionFeedAdListener adListener, final WaterfallCallback fallback, final String sourceTag, final boolean isBuff) {
        float width, height;
        long adId = 0L;
        if (adslot == null || !initialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求KS信息流广告错误");
            }
            if (adslot != null) {
                // The slot error is reported here whether or not the request is buffered.
                AdEventReporter.reportSlotError(adslot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportSlotError(adId, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", "请求KS信息流广告错误 60006", true);
            return;
        }
        if (adslot.getExpressViewWidth() == 0) {
            width = getDefaultFeedWidth(AdUnionTool.getAdTool().getContext());
        } else {
            width = adslot.getExpressViewWidth();
        }
        int widthPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) width);

        height = adslot.getExpressViewHeight();
        int heightPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) height);
        BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + adslot.getUnitId() + " expressViewWidth=" + width + " width=" + widthPx + " height=" + heightPx);
        try {
            adId = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {
        }
        // Unlike loadConfigFeed, both pixel width and height go into the scene, and the slot's ad
        // count decides how many ads KS may return.
        KsScene scene = new KsScene.Builder(adId)
                .width(widthPx)
                .height(heightPx)
                .adNum(adslot.getAdCount())
                .build();

        AdEventReporter.reportStart(adslot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Routing happens before reporting, so the error is passed on even if a report
                // call fails afterwards.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.requestNext("ks");
                } else {
                    if (adListener != null) {
                        adListener.onError(code, msg);
                    }
                }
                if (!isBuff) {
                    AdEventReporter.reportError(adslot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                if (list == null || list.size() == 0) {
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.requestNext("ks");
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求KS信息流模版广告无返回数据");
                        }
                    }
                    AdEventReporter.reportSlotError(adslot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告无返回数据");
                    return;
                }
                // Each returned ad gets its own AdInfo and wrapper. The list is filled only when a
                // listener exists, but reportAdLoaded still runs for every ad.
                List<UnionFeedAd> feedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), list.get(i));
                    info.tag = sourceTag;
                    info.appInfo = adslot.getAppInfo();
                    info.webInfo = adslot.getWebInfo();
                    info.template = adslot.getTemplate();
                    info.expressWidth = adslot.getExpressViewWidth();
                    info.expressHeight = adslot.getExpressViewHeight();
                    try {
                        info.cpm = "2".equals(adslot.getWf_switch()) ?
                                String.format("%.2f", list.get(i).getECPM() / 100f).replace(",", ".") : adslot.getCpm();
                        if ("2".equals(adslot.getWf_switch())) {
                            info.ecpm = list.get(i).getECPM();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                    }
                    info.wfSwitch = adslot.getWf_switch();
                    info.wfSort = adslot.getWf_sort();
                    info.validTime = adslot.getValid_time();
                    info.retryCount = adslot.getRty_cn();
                    // isBuff and the slot are passed into the wrapper, which keeps them for its
                    // own later reporting.
                    FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), info, isBuff, adslot);
                    if (adListener != null) {
                        feedAdList.add(feedAdWrapper);
                    }
                    AdEventReporter.reportAdLoaded(info);
                    BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 " + feedAdWrapper.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(feedAdList);
                }
            }
        });
    }

    /**
     * Requests one interstitial (adNum 1). adslot is dereferenced at once, so it must be non-null.
     * onError always reports error 60007 regardless of isBuff, and then routes like loadFeedAd.
     */
    public static void loadInteractionAd(UnionAdSlot adslot, final UnionInteractionAd.UnionInteractionAdListener adListener, final WaterfallCallback fallback, final String sourceTag, final boolean isBuff) {
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + adslot.getAdCount() + " unitId = " + adslot.getUnitId());
        long adId = 0L;
        try {
            adId = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(adId)
                .adNum(1)
                .build();
        AdEventReporter.reportStart(adslot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.requestNext("ks");
                } else {
                    if (adListener != null) {
                        adListener.onError(code, msg);
                    }
                }
                AdEventReporter.reportError(adslot, "ks", 60007, code + ":" + msg);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + code + " : " + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list == null || list.size() == 0) {
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.requestNext("ks");
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    }
                    AdEventReporter.reportSlotError(adslot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }
                // Each ad's fetch duration is reported by reportAdLoaded and then zeroed, and
                // direct requests also get reportAdFetched.
                List<UnionInteractionAd> interactionAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), list.get(i));
                    info.tag = sourceTag;
                    info.appInfo = adslot.getAppInfo();
                    info.webInfo = adslot.getWebInfo();
                    info.template = adslot.getTemplate();
                    info.expressWidth = adslot.getExpressViewWidth();
                    info.expressHeight = adslot.getExpressViewHeight();
                    try {
                        info.cpm = "2".equals(adslot.getWf_switch()) ?
                                String.format("%.2f", list.get(i).getECPM() / 100f).replace(",", ".") : adslot.getCpm();
                        if ("2".equals(adslot.getWf_switch())) {
                            info.ecpm = list.get(i).getECPM();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    info.retryCount = adslot.getRty_cn();
                    info.wfSwitch = adslot.getWf_switch();
                    info.wfSort = adslot.getWf_sort();
                    info.validTime = adslot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - adslot.getStartFetchTime();
                    SspInteractionAd interactionAd = new SspInteractionAd(list.get(i), info, isBuff, adslot);
                    if (adListener != null) {
                        interactionAdList.add(interactionAd);
                    }
                    AdEventReporter.reportAdLoaded(info);
                    info.fetchDuration = 0L;
                    if (!isBuff) {
                        AdEventReporter.reportAdFetched(info);
                    }
                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 " + interactionAd.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(interactionAdList);
                }
            }
        });
    }

    /**
     * Works on the result of adslot.clone(). If clone throws, a null adslot included, slotclone
     * stays null and the call ends on the 60006 path. Result routing matches loadFeedAd, except
     * that a missing load manager goes straight to the listener without trying the waterfall.
     */
    public static void loadSplashAd(UnionAdSlot adslot, final UnionSplashAd.UnionSplashAdListener adListener, final WaterfallCallback fallback, final String sourceTag, final boolean isBuff) {
        UnionAdSlot slotclone = null;
        try {
            slotclone = adslot.clone();
        } catch (Exception e) {
        }
        long adId = 0L;
        if (slotclone == null || !initialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求KS开屏广告错误");
            }
            AdEventReporter.reportSlotError(slotclone != null ? slotclone.getSlotId() : adId, "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误60006", true);
            return;
        }
        AdEventReporter.reportStart(slotclone, "ks");
        try {
            adId = Long.parseLong(slotclone.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(adId).build();
        if (KsAdSDK.getLoadManager() == null) {
            if (adListener != null) {
                adListener.onError(60007, "ks sdk not init");
            }
            return;
        }
        // getPosId on the built scene is logged to show which unit id KS received.
        BLogger.d("UAD_LOG", "请求KS开屏广告：" + scene.getPosId());
        final UnionAdSlot finalSlotclone = slotclone;
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (isBuff) {
                    new StringBuilder().append(code).append(":").append(msg);
                } else {
                    AdEventReporter.reportError(finalSlotclone, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + code + " : " + msg, true);
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.requestNext("ks");
                } else {
                    if (adListener != null) {
                        adListener.onError(code, msg);
                    }
                }
            }

            @Override
            public void onRequestResult(int code) {

            }

            @Override
            public void onSplashScreenAdLoad(final KsSplashScreenAd ksSplashScreenAd) {
                // A null splash ad is handled like an empty list: a direct request reports slot
                // error 60008, a waterfall that is not exhausted moves on, and otherwise the
                // listener gets -1.
                if (ksSplashScreenAd == null) {
                    if (isBuff) {
                        finalSlotclone.getSlotId();
                    } else {
                        AdEventReporter.reportSlotError(finalSlotclone.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据", true);
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.requestNext("ks");
                        return;
                    }
                    if (adListener != null) {
                        adListener.onError(-1, "请求KS开屏广告无返回数据");
                    }
                    return;
                }
                final AdInfo info = AdInfo.create(finalSlotclone.getSlotId(), finalSlotclone.getUnitId(), ksSplashScreenAd);
                info.tag = sourceTag;
                info.appInfo = finalSlotclone.getAppInfo();
                info.webInfo = finalSlotclone.getWebInfo();
                try {
                    // Same cpm rule as the other loaders, using the splash ad's own ECPM when
                    // wf_switch is "2".
                    info.cpm = "2".equals(finalSlotclone.getWf_switch()) ?
                            String.format("%.2f", ksSplashScreenAd.getECPM() / 100f).replace(",", ".") : finalSlotclone.getCpm();
                    if ("2".equals(finalSlotclone.getWf_switch())) {
                        info.ecpm = ksSplashScreenAd.getECPM();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSort = finalSlotclone.getWf_sort();
                info.wfSwitch = finalSlotclone.getWf_switch();
                info.unitId = finalSlotclone.getUnitId();
                info.validTime = finalSlotclone.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - finalSlotclone.getStartFetchTime();
                // SplashAdHolder holds the KS splash ad; sendWinNotification and
                // sendLossNotification reach it through getKsSplashAd().
                UnionSplashAd splashAd = new SplashAdHolder(ksSplashScreenAd, info);

                AdEventReporter.reportAdLoaded(info);
                info.fetchDuration = 0L;
                // The ad always goes to the listener, even for buffered requests, and
                // reportAdFetched is not sent on this path.
                if (adListener != null) {
                    adListener.onLoad(splashAd);
                }
                if ("2".equals(info.wfSwitch)) {
                    BLogger.d("UAD_LOG", "请求KS bidding开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                } else {
                    BLogger.d("UAD_LOG", "请求KS开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                }
            }
        });
    }

    /**
     * The splash variant of the AdLoadRequest flow. The KS splash ad is stored in the ksSplashAd
     * field of a UnionFullScreenAdImpl, the third field the win and loss notifications check.
     * Guards and routing otherwise follow loadSplashAd, and the caller's slot is used directly,
     * without a clone.
     */
    public static void loadFullScreenSplashAd(final UnionAdSlot slot, final AdLoadRequest params) {
        if (params == null) {
            return;
        }
        long adId = 0L;
        if (slot == null || !initialized) {
            if (params.adListener != null) {
                params.adListener.onError(60006, "请求KS全屏开屏广告错误");
            }
            if (slot != null) {
                AdEventReporter.reportSlotError(slot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportSlotError(adId, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_SPLASH_LOG", "请求KS全屏开屏广告错误60006", true);
            return;
        }

        AdEventReporter.reportStart(slot, "ks");
        try {
            adId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(adId).build();
        if (KsAdSDK.getLoadManager() == null) {
            if (params.adListener != null) {
                params.adListener.onError(60007, "ks sdk not init");
            }
            return;
        }
        // Slot and unit ids prefix every log line of this request, so interleaved requests stay
        // apart in the log.
        final String logPrefix = slot.getSlotId() + " unitId:" + slot.getUnitId();
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求KS开屏广告：" + scene.getPosId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                BLogger.e("UAD_SPLASH_LOG", logPrefix + "ks onError");
                if (params.isBuff) {
                    new StringBuilder().append(code).append(":").append(msg);
                } else {
                    AdEventReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_SPLASH_LOG", logPrefix + "请求KS开屏广告失败 " + code + " : " + msg, true);
                // Like loadSplashAd, failure routing checks only whether the waterfall is
                // exhausted and never consults shouldRetry.
                if (params.waterfall != null && !params.waterfall.isExhausted()) {
                    params.waterfall.requestNext("ks");
                } else {
                    if (params.adListener != null) {
                        params.adListener.onError(code, msg);
                    }
                }
            }


            @Override
            public void onRequestResult(int code) {
                BLogger.e("UAD_SPLASH_LOG", logPrefix + "ks onRequestResult:" + code);
            }

            @Override
            public void onSplashScreenAdLoad(final KsSplashScreenAd ksSplashScreenAd) {
                BLogger.e("UAD_SPLASH_LOG", logPrefix + "ks onSplashScreenAdLoad");
                if (ksSplashScreenAd == null) {
                    if (params.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdEventReporter.reportSlotError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_SPLASH_LOG", logPrefix + "请求KS开屏广告无返回数据", true);
                    if (params.waterfall != null && !params.waterfall.isExhausted()) {
                        params.waterfall.requestNext("ks");
                        return;
                    }
                    if (params.adListener != null) {
                        params.adListener.onError(-1, "请求KS开屏广告无返回数据");
                    }
                    return;
                }
                final AdInfo info = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ksSplashScreenAd);
                info.tag = params.placement;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    info.cpm = "2".equals(slot.getWf_switch()) ?
                            String.format("%.2f", ksSplashScreenAd.getECPM() / 100f).replace(",", ".") : slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = ksSplashScreenAd.getECPM();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", logPrefix + "setCpm error:" + e.getMessage());
                }
                info.wfSort = slot.getWf_sort();
                info.wfSwitch = slot.getWf_switch();
                info.fullScreenFlag = "1";
                info.unitId = slot.getUnitId();
                info.validTime = slot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                // ksSplashAd must be assigned before the wrapper is handed out, since the
                // notification methods read that field to reach the KS ad.
                UnionFullScreenAdImpl splashAd = new UnionFullScreenAdImpl(info, "ks");
                splashAd.ksSplashAd = ksSplashScreenAd;

                AdEventReporter.reportAdLoaded(info);
                info.fetchDuration = 0L;
                if (!params.isBuff) {
                    AdEventReporter.reportAdFetched(info);
                }
                if ("2".equals(info.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求KS bidding开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求KS开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                }
                // Delivery rule as in the other AdLoadRequest loaders: the waterfall only for
                // buffered requests, otherwise adListener.
                if (params.waterfall != null && params.isBuff) {
                    params.waterfall.onAdObject(splashAd);
                } else {
                    if (params.adListener != null) {
                        params.adListener.onLoad(splashAd);
                    }
                }
            }
        });
    }

    /**
     * Loads draw video ads and returns all of them, each wrapped in UnionDrawVideoAdImpl, in one
     * listener call. Failure routing matches loadFeedAd. Reports are skipped for buffered
     * requests, except reportStart and reportAdLoaded.
     */
    public static void loadDrawAd(UnionAdSlot adslot, final WaterfallCallback fallback, final UnionDrawVideoAd.UnionDrawVideoAdListener adListener, final String sourceTag, final boolean isBuff) {
        if (adslot == null || !initialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求KS视频流广告错误");
            }
            if (isBuff) {
                if (adslot != null) {
                    adslot.getSlotId();
                }
            } else {
                AdEventReporter.reportSlotError(adslot == null ? 0L : adslot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS视频流广告错误 60006", true);
            return;
        }
        AdEventReporter.reportStart(adslot, "ks");
        BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + adslot.getAdCount() + " unitId = " + adslot.getUnitId());
        // Unlike the other loaders, an unparsable unit id leaves adId at -1 rather than 0.
        long adId = -1;
        try {
            adId = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(adId)
                .adNum(adslot.getAdCount())
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.requestNext("ks");
                } else {
                    if (adListener != null) {
                        adListener.onError(code, msg);
                    }
                }
                if (!isBuff) {
                    AdEventReporter.reportError(adslot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                // Slot error 60008 is reported only for direct requests; a buffered empty result
                // only moves the waterfall on or reaches the listener.
                if (list == null || list.isEmpty()) {
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.requestNext("ks");
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                    }
                    if (!isBuff) {
                        AdEventReporter.reportSlotError(adslot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                    return;
                }
                // Unlike loadFeedAd, every wrapper is added even without a listener; the list is
                // then dropped.
                List<UnionDrawVideoAd> drawAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), list.get(i));
                    info.tag = sourceTag;
                    info.appInfo = adslot.getAppInfo();
                    info.webInfo = adslot.getWebInfo();
                    info.expressWidth = adslot.getExpressViewWidth();
                    info.expressHeight = adslot.getExpressViewHeight();
                    info.screenType = adslot.getScreenType();
                    info.template = adslot.getTemplate();
                    info.expressWidth = adslot.getExpressViewWidth();
                    info.expressHeight = adslot.getExpressViewHeight();
                    // cpm always comes from the slot's configured value; draw ads never take their
                    // price from the KS ECPM, whatever wf_switch is.
                    info.cpm = adslot.getCpm();
                    info.wfSwitch = adslot.getWf_switch();
                    info.wfSort = adslot.getWf_sort();
                    info.validTime = adslot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - adslot.getStartFetchTime();
                    // The slot's scene and the slot itself go into the wrapper together with the
                    // KS draw ad.
                    UnionDrawVideoAdImpl drawAd = new UnionDrawVideoAdImpl(list.get(i), info, adslot.getScene(), adslot);
                    drawAdList.add(drawAd);
                    AdEventReporter.reportAdLoaded(info);
                    info.fetchDuration = 0L;
                    BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 " + drawAd.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(drawAdList);
                }
            }
        });
    }

    /**
     * Records an ad's AdInfo under its package name for install tracking. An empty name or null
     * info is ignored. The map is created on first use, and a later call for the same package
     * replaces the earlier AdInfo.
     */
    public static void addInstallListener(String pkgName, AdInfo info) {
        if (TextUtils.isEmpty(pkgName) || info == null) {
            return;
        }
        if (installListeners == null) {
            installListeners = new WeakHashMap<String, AdInfo>();
        }
        BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + pkgName);
        installListeners.put(pkgName, info);
    }

    /**
     * Null until the first addInstallListener call, so readers must check for null. As a
     * WeakHashMap it holds its keys weakly.
     */
    public static WeakHashMap<String, AdInfo> installListeners;
}
