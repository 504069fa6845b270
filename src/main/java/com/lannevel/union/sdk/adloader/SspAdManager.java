/*
 * Bridges the app's union ad layer to the Baidu mobads SDK. It starts the SDK on a background
 * thread, then loads native feed, express feed, interstitial, full-screen, rewarded and splash
 * ads, and wraps each SDK object in a union wrapper whose AdInfo is filled from the requesting
 * UnionAdSlot. Every load reports its request, load, show, click, close and error events through
 * AdEventReporter. Results go to a caller listener or, for buffered loads, to a WaterfallCallback,
 * while failures move the waterfall on through requestNext or shouldRetry. The bidding methods
 * turn a winner/loser pair of wrappers into the parameter maps that the SDK's biddingSuccess and
 * biddingFail calls take. Static fields are shared across all of this: sdkInitialized gates
 * several loaders, appId and the dspType/ecpm pair shape rewarded requests, and installListeners
 * links click-time install tracking to reportInstalled.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.bidcache.BiddingReporter;
import com.lannevel.union.sdk.bidcache.RewardChecker;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SplashAdHolder;
import com.lannevel.union.sdk.drawvideo.SspInteractionAd;
import com.lannevel.union.sdk.drawvideo.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.hz.AdCacheUtils;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.WaterfallCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every member is static, so the fields below act as process-wide state shared by each load,
 * callback and bidding call made through this class.
 */
public final class SspAdManager {

    /**
     * Both strings start empty, and within this class only setDspType and setEcpm write them.
     * loadRewardVideoAd sends them as the "A" and "B" custom extensions when both are non-empty. A
     * value set once stays for every later rewarded request until another reportDspEcpm call
     * overwrites it.
     */
    public static String dspType = "";
    public static String ecpm = "";

    /**
     * Turns true only inside the init success callback. While it is false, loadFullScreenAd,
     * loadExpressFeedAd, loadExpressAd and loadRewardVideoAd reject requests. Once it is true,
     * initSdk starts no further init thread.
     */
    private static boolean sdkInitialized = false;
    /**
     * Stored on the init thread once adConfig.init() returns without throwing, whichever init
     * callback fires. loadRewardVideoAd passes it to ExtraParamsUtils.getExtraParams.
     */
    private static String appId;
    /**
     * Maps an ad id to the AdInfo whose install should be reported. addInstallWatch creates it
     * lazily and reportInstalled removes entries as it reports them, so it is null until the first
     * watched click. As a WeakHashMap, an entry's lifetime also depends on references to its key
     * string.
     */
    private static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Permission flags are pushed to the SDK on every call with a non-empty id, even after
     * initialization. The SDK itself is initialized only while sdkInitialized is still false. A
     * null or empty sspAppId makes the whole call do nothing.
     */
    public static void initSdk(final Context context, final String sspAppId, final boolean debug) {
        try {
            // isForbidPerm turns off device id, location, app list and device info together, while
            // storage permission is set to true either way. Any exception in this block is
            // swallowed, so the init step below still runs.
            if (!TextUtils.isEmpty(sspAppId)) {
                boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
                boolean allow = !isForbid;

                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(allow);
                MobadsPermissionSettings.setPermissionLocation(allow);
                MobadsPermissionSettings.setPermissionAppList(allow);
                MobadsPermissionSettings.setPermissionDeviceInfo(allow);
                BLogger.i("UAD", "SSP isForbid:" + isForbid);
            }
        } catch (Exception e) {
        }
        // Initialization runs on a separate thread named "baiduInitThread", and this method
        // returns at once. Callers learn the outcome only through sdkInitialized and the init
        // event reported by the listener.
        if (!sdkInitialized && !TextUtils.isEmpty(sspAppId)) {
            BLogger.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The config carries the app name, the app sid, a "pk_change_rc" extra of
                        // "false", download-dialog parameters and the debug flag. Its listener
                        // reports success as status 1 and failure as status 0 through
                        // AdEventReporter.reportSdkInit.
                        BDAdConfig adConfig = new BDAdConfig.Builder().setAppName(GlobalConfig.getAppName(context)).setAppsid(sspAppId)
                                .putExtraParam("pk_change_rc", "false")
                                .setDialogParams(new BDDialogParams.Builder()
                                        .setDlDialogType(1)
                                        .setDlDialogAnimStyle(0)
                                        .build())
                                .setDebug(debug)
                                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                    @Override
                                    public void success() {
                                        // This is the only place the flag becomes true. A fail
                                        // callback leaves it false, so a later initSdk call tries
                                        // again.
                                        sdkInitialized = true;
                                        AdEventReporter.reportSdkInit("ssp", 1, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                                    }

                                    @Override
                                    public void fail() {
                                        AdEventReporter.reportSdkInit("ssp", 0, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化失败", true);
                                    }
                                }).build(context);
                        adConfig.init();
                        // appId is set after init() returns normally, independent of whether
                        // success or fail is reported.
                        appId = sspAppId;
                        BLogger.i("UAD", "SSP endInit:" + Thread.currentThread().getName());
                    } catch (Exception e) {
                        // A thrown exception is reported as a failed init carrying its message, or
                        // "" when the message is null, and sdkInitialized is left as it was.
                        AdEventReporter.reportSdkInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                        e.printStackTrace();
                    }
                }
            }, "baiduInitThread").start();
        }
    }

    /**
     * 获取原生信息流广告
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener adListener, final WaterfallCallback waterfall, final String placement, final boolean isBuff) {
        // Only a null slot is rejected in this loader; sdkInitialized is not consulted. The
        // listener gets code 60001, and the report uses slot id 0 because the slot is null.
        if (slot == null) {
            if (adListener != null) {
                adListener.onError(60001, "请求SSP信息流广告错误");
            }
            AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }

        // This path reports a request start rather than calling reportRequest with the buffer
        // flag. The native manager uses the app context from AdUnionTool and default request
        // parameters.
        AdEventReporter.reportRequestStart(slot, "ssp");
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        RequestParameters requestParameters = new RequestParameters.Builder()
                .build();
        // Each failure callback below either advances a waterfall that is not exhausted or, when
        // there is no waterfall or it is exhausted, passes the error to adListener, but not both.
        baiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty response list counts as a failure. It moves the waterfall on or
                // gives the listener -1, and it is reported as 60008 whatever isBuff is.
                if (list == null || list.size() == 0) {
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.requestNext("ssp");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportError(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each response gets its own AdInfo, tagged with the placement and copying the
                    // slot's app, web, template and express-size settings, so ads from one request
                    // share slot data but not AdInfo objects.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.tag = placement;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    try {
                        // When wf_switch is "2", the price comes from the response's ECPM level;
                        // otherwise the slot's configured cpm is used. A level of "1234" gives
                        // ecpm 1234, ecpmLevel "1234" and cpm "12.34".
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            // String.format uses the default locale, which may write a comma as
                            // the decimal separator. Replacing "," with "." keeps cpm in the form
                            // Double.parseDouble reads in the bidding methods, for example "12,34"
                            // becomes "12.34".
                            adInfo.cpm = String.format("%.2f", (Float.parseFloat(list.get(i).getECPMLevel()) / 100)).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        // A non-numeric level makes Integer.parseInt throw before any of the three
                        // fields is written, so they keep what AdInfo.create gave them and the
                        // error is only logged.
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount = slot.getRty_cn();
                    UnionFeedAd unionFeedAd = new FeedAdWrapper(list.get(i), adInfo, isBuff, slot);
                    // Wrappers are collected only when someone listens, but reportAdLoad below
                    // still runs for every response.
                    if (adListener != null) {
                        unionFeedAdList.add(unionFeedAd);
                    }
                    AdEventReporter.reportAdLoad(adInfo);
                    BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + unionFeedAd.toString());

                }
                if (adListener != null) {
                    // All wrappers from one response reach the listener in a single onLoad call,
                    // in the SDK's list order.
                    adListener.onLoad(unionFeedAdList);
                }
            }

            @Override
            public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.requestNext("ssp");
                } else if (adListener != null) {
                    adListener.onError(i, s);
                }
                // Buffered requests skip the error report, so only a foreground load produces a
                // 60007 event whose detail is "code:message".
                if (!isBuff) {
                    AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
            }

            @Override
            public void onNoAd(int i, String s, NativeResponse nativeResponse) {
                // No-fill is handled exactly like onNativeFail: the same waterfall rule and the
                // same 60007 report outside buffered mode.
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.requestNext("ssp");
                } else if (adListener != null) {
                    adListener.onError(i, s);
                }
                if (!isBuff) {
                    AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
            }

            // These three SDK callbacks are left empty in this loader.
            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
    }

    /**
     * 获取全屏插屏视频广告
     */
    public static void loadFullScreenAd(final UnionAdSlot slot, final AdLoadRequest adRequest) {
        // adRequest must be non-null, since its fields are read before any check. A null slot or
        // an uninitialized SDK gives the listener 60006. Outside buffered mode the report carries
        // 60006 when the SDK is not initialized, and 60001 when it is and so only the slot was
        // null.
        if (slot == null || !sdkInitialized) {
            if (adRequest.adListener != null) {
                adRequest.adListener.onError(60006, "请求ssp全屏插屏视频广告错误");
            }
            if (!adRequest.isBuff) {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告错误60006 isBuff:" + adRequest.isBuff, true);
            return;
        }
        // The slot object itself is set to request one ad, so the caller's slot keeps that count
        // after this call.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + adRequest.isBuff);
        AdEventReporter.reportRequest(slot, "ssp", adRequest.isBuff);
        // The wrapper starts with no SDK ad. The interstitial is attached near the end of this
        // method, before load(), and the listener reads it from the wrapper.
        final UnionFullScreenAdImpl fullScreenAd = new UnionFullScreenAdImpl(null, "ssp");
        ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {
            // These fields belong to this one listener instance, so tracking is per load:
            // isClicked limits install tracking to the first click, and showTime holds the
            // exposure time used for stay time.
            private boolean isClicked;
            private long showTime = 0L;

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "sspFull onADExposed" + slot.getUnitId());
                // showTime is taken on exposure so onAdClose can measure stay time. markAdShown
                // flags the ad id only once an AdInfo exists, which happens in onAdCacheSuccess.
                showTime = System.currentTimeMillis();
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdShow();
                }
                AdEventReporter.reportAdShow(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInfo() != null) {
                    AdCacheUtils.markAdShown(fullScreenAd.getAdInfo().adId);
                }
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "sspFull onADExposureFailed" + slot.getUnitId());
            }

            // Nothing is built on onADLoaded. The AdInfo and delivery happen only in
            // onAdCacheSuccess, after the SDK reports its material cached.
            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "sspFull onADLoaded 广告加载成功" + slot.getUnitId());
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheFailed" + slot.getUnitId());
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheSuccess" + slot.getUnitId() + " 类型：" + slot.getScreenType());
                // Reads the interstitial through fullScreenAd, which works because that field is
                // assigned before load() starts this callback chain.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), fullScreenAd.baiduInterstitialAd);
                adInfo.tag = adRequest.placement;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.screenType = slot.getScreenType();
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.template = slot.getTemplate();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                try {
                    String cpm;
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(fullScreenAd.baiduInterstitialAd.getECPMLevel());
                        adInfo.ecpmLevel = fullScreenAd.baiduInterstitialAd.getECPMLevel();
                        cpm = String.format("%.2f", (Float.parseFloat(fullScreenAd.baiduInterstitialAd.getECPMLevel()) / 100)).replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    // Unlike the feed loaders, a parse failure here falls back to the slot's cpm,
                    // so cpm is set on every successful cache.
                    adInfo.cpm = slot.getCpm();
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // fetchDuration is measured from the slot's fetch start and reported once with the load
                // event. It is then reset to 0, so the cache-load report and later events carry 0.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                // The slot's request count, retry count and force flag are copied onto the AdInfo
                // that the load and later event reports receive.
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.adType = "1";
                // setAdInfo runs before reportAdLoad and before delivery, so show, click and close
                // callbacks reading fullScreenAd.getAdInfo() see the filled object.
                fullScreenAd.setAdInfo(adInfo);
                AdEventReporter.reportAdLoad(adInfo);
                adInfo.fetchDuration = 0;
                if (!adRequest.isBuff) {
                    AdEventReporter.reportCacheLoad(adInfo);
                }
                BLogger.d("UAD_LOG", "sspFull请求SSP全屏插屏视频广告成功:" + adRequest.isBuff + " unitId:" + slot.getUnitId() + " cpm:" + slot.getCpm() + " slot:" + slot.getSlotId() + " wf:" + slot.getWf_switch());
                // A buffered load with a waterfall hands the wrapper to the waterfall and returns
                // without telling the listener. A buffered load without a waterfall still goes to
                // the listener.
                if (adRequest.waterfall != null && adRequest.isBuff) {
                    adRequest.waterfall.onAdObject(fullScreenAd);
                    return;
                }
                if (adRequest.adListener != null) {
                    adRequest.adListener.onLoad(fullScreenAd);
                }
            }

            @Override
            public void onAdClick() {
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdClick" + slot.getUnitId());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportAdClick(fullScreenAd.getAdInfo());
                    // The click event is reported on every click. The click reward and install
                    // watch are added only on the first click, and only when the AdInfo asks for
                    // install tracking.
                    if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().needsInstallTrack && !isClicked) {
                        AdEventReporter.reportClickReward(fullScreenAd.getAdInfo());
                        SspAdManager.addInstallWatch(fullScreenAd.getAdInfo().adId, fullScreenAd.getAdInfo());
                        isClicked = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "sspFull onAdClose" + slot.getUnitId());
                try {
                    // Stay time is the gap since exposure: shown at 1,000 ms and closed at 16,000
                    // ms gives 15,000 ms. A close with no prior exposure measures from showTime 0,
                    // giving the current epoch time.
                    long stayTime = System.currentTimeMillis() - showTime;
                    AdEventReporter.reportAdClose(fullScreenAd.getAdInfo(), stayTime);
                    AdEventReporter.reportAdFinish(fullScreenAd.getAdInfo());
                    AdEventReporter.reportVideoComplete(fullScreenAd.getAdInfo());
                    // RewardChecker decides from the AdInfo and stay time whether this close
                    // counts as rewarded. The result is reported when true and is passed to the
                    // listener's onRewardVerify either way, with code 0 and an empty message.
                    boolean isReward = RewardChecker.isRewarded(fullScreenAd.getAdInfo(), stayTime);
                    if (isReward) {
                        AdEventReporter.reportReward(fullScreenAd.getAdInfo());
                    }
                    // The listener gets onVideoComplete, onRewardVerify and onAdClose in that
                    // order, after close, finish and video-complete events have been reported.
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        fullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    // Closing then calls AdCacheHelper.preloadWfVideoAd for this AdInfo, after the
                    // listener has been told. Any exception in this handler is swallowed.
                    AdCacheHelper.preloadWfVideoAd(fullScreenAd.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(int i, String s) {
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdFailed 广告加载失败:" + s + " unitId:" + slot.getUnitId());
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                    }
                    // The error is reported first. When the waterfall can still advance, the
                    // method returns there, so the listener hears of the failure only when the
                    // waterfall is absent or exhausted.
                    if (adRequest.waterfall != null && !adRequest.waterfall.isExhausted()) {
                        adRequest.waterfall.requestNext("ssp");
                        return;
                    }
                    if (adRequest.adListener != null) {
                        adRequest.adListener.onError(i, s);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "sspFull onLpClosed" + slot.getUnitId());
            }

            // No-fill follows the same path as onAdFailed: report unless buffered, then waterfall,
            // then listener.
            @Override
            public void onNoAd(int i, String s) {
                try {
                    BLogger.d("UAD_LOG", "sspFull onNoAd:" + s + " unitId:" + slot.getUnitId());
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (adRequest.waterfall != null && !adRequest.waterfall.isExhausted()) {
                        adRequest.waterfall.requestNext("ssp");
                        return;
                    }
                    if (adRequest.adListener != null) {
                        adRequest.adListener.onError(i, s);
                    }
                } catch (Exception e) {
                }
            }
        };
        // The interstitial is bound to the current non-ad activity from UnionActivityUtils at load
        // time.
        ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
        interstitialAd.setLoadListener(interstitialListener);
        // This assignment must stay ahead of load(), because onAdCacheSuccess builds the AdInfo
        // and reads the price from fullScreenAd.baiduInterstitialAd.
        fullScreenAd.baiduInterstitialAd = interstitialAd;
        interstitialAd.load();
    }

    /**
     * 获取模板信息流广告
     */
    public static void loadExpressFeedAd(final UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener adListener, final WaterfallCallback waterfall, final String placement, final boolean isBuff) {
        // Same guard as loadFullScreenAd: the listener gets 60006. Outside buffered mode the
        // report uses 60006 for an uninitialized SDK and 60001 otherwise.
        if (slot == null || !sdkInitialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求ssp信息流广告错误");
            }
            if (!isBuff) {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        // Unlike loadFeedAd, this path reports the request with the isBuff flag, and later reports
        // a cache-load event for results that are not buffered.
        AdEventReporter.reportRequest(slot, "ssp", isBuff);
        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + slot.getExpressViewWidth());
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        RequestParameters requestParameters = new RequestParameters.Builder()
                .build();
        baiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                // An empty list follows the same rule as in loadFeedAd: waterfall or -1 to the
                // listener, plus a 60008 report that ignores isBuff.
                if (list == null || list.size() == 0) {
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.requestNext("ssp");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportError(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.tag = placement;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", (Float.parseFloat(list.get(i).getECPMLevel()) / 100)).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount = slot.getRty_cn();

                    UnionFeedAd unionFeedAd = new FeedAdWrapper(list.get(i), adInfo, isBuff, slot);
                    if (adListener != null) {
                        unionFeedAdList.add(unionFeedAd);
                    }
                    AdEventReporter.reportAdLoad(adInfo);
                    // Clearing fetchDuration right after reportAdLoad leaves it 0 for the
                    // cache-load report and anything that reads this AdInfo later.
                    adInfo.fetchDuration = 0;
                    // The cache-load event is reported once per ad, and only for requests that are
                    // not buffered.
                    if (!isBuff) {
                        AdEventReporter.reportCacheLoad(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);
                }
                if (adListener != null) {
                    adListener.onLoad(unionFeedAdList);
                }
            }

            @Override
            public void onNativeFail(int i, String s, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + i + " : " + s + " isBuff:" + isBuff, !isBuff);
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.requestNext("ssp");
                    } else if (adListener != null) {
                        adListener.onError(i, s);
                    }
                    if (!isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + i + " : " + s + " isBuff:" + isBuff, !isBuff);
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.requestNext("ssp");
                    } else if (adListener != null) {
                        adListener.onError(i, s);
                    }
                    if (!isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
    }

    /**
     * 获取全屏视频广告
     */
    public static void loadExpressAd(final UnionAdSlot slot, final AdLoadRequest adRequest) {
        // A null request returns with no listener call, report or log.
        if (adRequest == null) {
            return;
        }
        // A null slot or uninitialized SDK gives the listener 60006. Outside buffered mode it
        // reports 60006 or, when the SDK is ready and only the slot was null, 60001.
        if (slot == null || !sdkInitialized) {
            if (adRequest.adListener != null) {
                adRequest.adListener.onError(60006, "请求ssp全屏信息流广告错误");
            }
            if (!adRequest.isBuff) {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + adRequest.isBuff, true);
            return;
        }
        AdEventReporter.reportRequest(slot, "ssp", adRequest.isBuff);
        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + slot.getExpressViewWidth());
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        RequestParameters requestParameters = new RequestParameters.Builder()
                .build();
        baiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (list == null || list.size() == 0) {
                    // With a waterfall, an empty response goes to shouldRetry first, and the next
                    // source is requested only when that returns false. Without a waterfall the
                    // listener receives -1.
                    if (adRequest.waterfall != null) {
                        if (!adRequest.waterfall.shouldRetry(-1, "请求SSP模板信息流广告无返回数据")) {
                            adRequest.waterfall.requestNext("ssp");
                        }
                    } else if (adRequest.adListener != null) {
                        adRequest.adListener.onError(-1, "请求SSP模板信息流广告无返回数据");
                    }
                    AdEventReporter.reportError(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP模板信息流广告无返回数据");
                    return;
                }
                // Each response becomes its own UnionFullScreenAdImpl and is delivered separately,
                // so a list of three ads means three onAdObject or three onLoad calls.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.tag = adRequest.placement;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", (Float.parseFloat(list.get(i).getECPMLevel()) / 100)).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount = slot.getRty_cn();
                    // Here the wrapper is built directly from the express response and its AdInfo,
                    // whereas loadFullScreenAd attaches the SDK object after constructing the
                    // wrapper.
                    UnionFullScreenAdImpl fullScreenAd = new UnionFullScreenAdImpl(list.get(i), adInfo);
                    AdEventReporter.reportAdLoad(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportCacheLoad(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);
                    // A buffered request with a waterfall sends every ad to the waterfall.
                    // Otherwise each goes to the listener, if one is set.
                    if (adRequest.waterfall != null && adRequest.isBuff) {
                        adRequest.waterfall.onAdObject(fullScreenAd);
                    } else {
                        if (adRequest.adListener != null) {
                            adRequest.adListener.onLoad(fullScreenAd);
                        }
                    }
                }
            }

            @Override
            public void onNativeFail(int i, String s, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + i + " : " + s + " isBuff:" + adRequest.isBuff, !adRequest.isBuff);
                    // The error is reported first for requests that are not buffered, then
                    // shouldRetry decides whether requestNext runs. The listener hears of it only
                    // when there is no waterfall.
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (adRequest.waterfall != null) {
                        if (!adRequest.waterfall.shouldRetry(i, s)) {
                            adRequest.waterfall.requestNext("ssp");
                        }
                    } else if (adRequest.adListener != null) {
                        adRequest.adListener.onError(i, s);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (adRequest.waterfall != null) {
                        if (!adRequest.waterfall.shouldRetry(i, s)) {
                            adRequest.waterfall.requestNext("ssp");
                        }
                    } else if (adRequest.adListener != null) {
                        adRequest.adListener.onError(i, s);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
    }

    /**
     * 获取插屏广告
     */
    public static void loadInteractionAd(final UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener adListener, final WaterfallCallback waterfall, final String placement, final boolean isBuff) {
        // Only a null slot is rejected in this loader; sdkInitialized is not consulted. The
        // listener gets 60001, and buffered requests skip the report.
        if (slot == null) {
            if (adListener != null) {
                adListener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            if (!isBuff) {
                AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }

        // Only a request start is reported here, without the buffer flag.
        AdEventReporter.reportRequestStart(slot, "ssp");
        // The SspInteractionAd wrapper exists before the SDK ad so the listener below can capture
        // it. The SDK interstitial is attached just before load().
        UnionInteractionAd unionInteractionAd = new SspInteractionAd("ssp");
        ExpressInterstitialListener interactionListener = new ExpressInterstitialListener() {
            private boolean isClicked;
            private long exposeTime = 0L;

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);
            }

            /**
             * 广告曝光成功回调
             */
            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                // exposeTime feeds the stay time reported on close. The listener's onAdShow
                // receives a null view.
                exposeTime = System.currentTimeMillis();
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onAdShow(null);
                }
                AdEventReporter.reportAdShow(unionInteractionAd.getAdInfo());
            }

            /**
             * 广告曝光失败回调
             */
            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);
                // The AdInfo is built from the SDK interstitial stored on the wrapper, which must
                // have been set before load().
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), unionInteractionAd.getBdExpressInterstitialAd());
                adInfo.tag = placement;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.screenType = slot.getScreenType();
                adInfo.template = slot.getTemplate();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel());
                        adInfo.cpm = String.format("%.2f", (Float.parseFloat(unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel()) / 100)).replace(",", ".");
                        adInfo.ecpmLevel = unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    // A price that cannot be parsed falls back to the slot's cpm.
                    adInfo.cpm = slot.getCpm();
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.retryCount = slot.getRty_cn();
                // Fetch duration is now minus the slot's fetch start: a fetch started at 2,000 ms
                // and cached at 2,850 ms reports 850.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                unionInteractionAd.setAdInfo(adInfo);
                AdEventReporter.reportAdLoad(adInfo);
                adInfo.fetchDuration = 0;
                if (!isBuff) {
                    AdEventReporter.reportCacheLoad(adInfo);
                }
                // Success goes to the listener as a one-element list, whether or not the request
                // is buffered. The waterfall is not handed the object here.
                if (adListener != null) {
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(unionInteractionAd);
                    adListener.onLoad(list);
                }
                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            /**
             * 广告缓存失败
             */
            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                // A cache failure becomes onRenderFail with null, "" and 0, and only reaches a
                // listener already set on the wrapper. The waterfall is not advanced.
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            /**
             * 插屏广告点击回调
             */
            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter.reportAdClick(unionInteractionAd.getAdInfo());
                if (unionInteractionAd.getAdInfo() != null && unionInteractionAd.getAdInfo().needsInstallTrack && !isClicked) {
                    AdEventReporter.reportClickReward(unionInteractionAd.getAdInfo());
                    // Install tracking here is registered through GdtAdLoader.addInstallListener,
                    // not this class's installListeners, so reportInstalled in this class will not
                    // find these ids.
                    GdtAdLoader.addInstallListener(unionInteractionAd.getAdInfo().adId, unionInteractionAd.getAdInfo());
                    isClicked = true;
                }
            }

            /**
             * 插屏广告关闭回调
             */
            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                try {
                    if (unionInteractionAd.getInteractionListener() != null) {
                        unionInteractionAd.getInteractionListener().onAdClose();
                    }
                    // Stay time is measured from exposeTime, so a close without exposure measures
                    // from 0.
                    AdEventReporter.reportAdClose(unionInteractionAd.getAdInfo(), System.currentTimeMillis() - exposeTime);
                    AdEventReporter.reportAdFinish(unionInteractionAd.getAdInfo());
                    // After the close events, AdCacheStore is asked to preload an interstitial for
                    // the same slot.
                    AdCacheStore.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception e) {
                }

            }

            /**
             * 广告加载失败
             * @param i 错误码
             * @param s 错误信息
             */
            @Override
            public void onAdFailed(int i, String s) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + s, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed " + i + " : " + s + " isBuff:" + isBuff + " unitId=" + slot.getUnitId());
                    if (!isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.requestNext("ssp");
                    } else if (adListener != null) {
                        adListener.onError(i, s);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int i, String s) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + s, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd " + i + " : " + s + " isBuff:" + isBuff + " unitId=" + slot.getUnitId());
                    if (!isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.requestNext("ssp");
                    } else if (adListener != null) {
                        adListener.onError(i, s);
                    }
                } catch (Exception e) {
                }
            }

            /**
             * 当广告的落地页 Activity 退出时触发此回调
             */
            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);

            }
        };

        // The listener is attached before the wrapper gets the SDK ad, and both happen before
        // load() so the callbacks can read it.
        ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
        interstitialAd.setLoadListener(interactionListener);
        // onAdCacheSuccess reads getBdExpressInterstitialAd for the AdInfo and price, so this call
        // must stay ahead of load().
        unionInteractionAd.setBdExpressInterstitialAd(interstitialAd);
        interstitialAd.load();
    }

    /**
     * Shows the interstitial on the given activity only when the SDK says it is ready. A null ad
     * is reported as a show failure; an existing ad that is not ready is neither shown nor
     * reported.
     */
    public static void showExpressInterstitial(ExpressInterstitialAd expressInterstitialAd, AdInfo adInfo, Activity activity) {
        if (expressInterstitialAd != null) {
            if (expressInterstitialAd.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                expressInterstitialAd.show(activity);
            }
        } else {
            AdEventReporter.reportShowFailed(adInfo, "ssp");
        }
    }

    /**
     * Skip confirmation is turned off before showing. A null ad is reported as a show failure
     * instead of being shown.
     */
    public static void showRewardVideo(RewardVideoAd baiduRewardAd, AdInfo adInfo) {
        if (baiduRewardAd != null) {
            baiduRewardAd.setShowDialogOnSkip(false);
            baiduRewardAd.show();
        } else {
            AdEventReporter.reportShowFailed(adInfo, "ssp");
        }
    }

    /**
     * 获取激励视频广告
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadRequest adRequest) {
        // A null request returns with no callback or report.
        if (adRequest == null) {
            return;
        }
        // A null slot or uninitialized SDK gives the listener 60001. Unlike the full-screen
        // loaders, it is reported in buffered mode too.
        if (slot == null || !sdkInitialized) {
            if (adRequest.rewardListener != null) {
                adRequest.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            }
            AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_THIRD", "请求SSP激励视频广告错误 60001");
            return;
        }
        // The caller's slot is set to request one ad before anything else.
        slot.setAdCount(1);
        // In buffered mode, a unit id that already has a cached bidding placement is not requested
        // again. The waterfall is offered shouldRetry with 60007 and moves on when that returns
        // false. Without a waterfall the call just returns.
        if (adRequest.isBuff && BiddingCacheChecker.hasCachedPlacement(slot.getUnitId())) {
            if (adRequest.waterfall != null) {
                if (!adRequest.waterfall.shouldRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                    adRequest.waterfall.requestNext("ssp");
                }
            }
            return;
        }
        BLogger.d("UAD_LOG", "请求SSP激励视频广告 unitId=" + slot.getUnitId());
        try {
            AdEventReporter.reportRequest(slot, "ssp", adRequest.isBuff);
            // The holder is created before the SDK ad so the listener can capture it. The SDK ad
            // is stored on it before load() so onAdLoaded can read the price.
            final RewardAdHolder rewardHolder = new RewardAdHolder("ssp");

            RewardVideoAd baiduRewardAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {

                // Per-load exposure time used for the stay time reported on close.
                private long exposeTime = 0;

                @Override
                public void onAdShow() {
                    AdEventReporter.reportAdShow(rewardHolder.getAdInfo());
                    // The show is reported before exposeTime is set. markAdShown then flags the ad
                    // id when an AdInfo exists.
                    exposeTime = System.currentTimeMillis();
                    if (rewardHolder.getAdInteractionListener() != null) {
                        rewardHolder.getAdInteractionListener().onAdShow();
                    }
                    if (rewardHolder.getAdInfo() != null) {
                        AdCacheUtils.markAdShown(rewardHolder.getAdInfo().adId);
                    }
                }

                /**
                 * 视频播放完成回调
                 */
                @Override
                public void playCompletion() {
                    // Completion only reports the event and tells the listener; the reward
                    // decision arrives separately through onRewardVerify.
                    AdEventReporter.reportVideoComplete(rewardHolder.getAdInfo());
                    if (rewardHolder.getAdInteractionListener() != null) {
                        rewardHolder.getAdInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onAdClick() {
                    try {
                        if (rewardHolder.getAdInteractionListener() != null) {
                            rewardHolder.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdEventReporter.reportAdClick(rewardHolder.getAdInfo());
                        // Unlike the full-screen listener, there is no first-click flag here, so
                        // each qualifying click re-adds the install watch and reports another
                        // click reward. Exceptions in this block are swallowed.
                        if (rewardHolder.getAdInfo().needsInstallTrack) {
                            SspAdManager.addInstallWatch(rewardHolder.getAdInfo().adId, rewardHolder.getAdInfo());
                            AdEventReporter.reportClickReward(rewardHolder.getAdInfo());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClose(float v) {
                    try {
                        AdEventReporter.reportAdFinish(rewardHolder.getAdInfo());
                        AdEventReporter.reportAdClose(rewardHolder.getAdInfo(), System.currentTimeMillis() - exposeTime);
                        // After finish and close are reported, FeedDialogUtils.showAgainDialog
                        // receives the interaction listener and AdInfo, and then a waterfall video
                        // preload starts.
                        FeedDialogUtils.showAgainDialog(rewardHolder.getAdInteractionListener(), rewardHolder.getAdInfo());
                        AdCacheHelper.preloadWfVideoAd(rewardHolder.getAdInfo());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    BLogger.d("UAD_THIRD", slot.getUnitId() + " 百度激励视频 onAdFailed s=" + s);
                    // The SDK gives only a message, so 60007 serves as the code for the report,
                    // for shouldRetry and for the listener.
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, s);
                    }

                    if (adRequest.waterfall != null) {
                        if (!adRequest.waterfall.shouldRetry(60007, s)) {
                            adRequest.waterfall.requestNext("ssp");
                        }
                    } else if (adRequest.rewardListener != null) {
                        adRequest.rewardListener.onError(60007, s);
                    }
                }

                @Override
                public void onAdLoaded() {
                    BLogger.e("UAD_THIRD", "百度激励视频 onAdLoaded");
                    // The AdInfo is built on onAdLoaded from rewardHolder.baiduRewardAd, which was
                    // assigned before load().
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), rewardHolder.baiduRewardAd);
                    adInfo.tag = adRequest.placement;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(rewardHolder.baiduRewardAd.getECPMLevel());
                            adInfo.ecpmLevel = rewardHolder.baiduRewardAd.getECPMLevel();
                            adInfo.cpm = String.format("%.2f", (Float.parseFloat(rewardHolder.baiduRewardAd.getECPMLevel()) / 100)).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    // If the level cannot be parsed, the empty catch above leaves cpm as
                    // AdInfo.create set it; the slot fields below are copied regardless.
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    rewardHolder.setAdInfo(adInfo);
                    AdEventReporter.reportAdLoad(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportCacheLoad(adInfo);
                    }
                    BLogger.d("UAD_THIRD", "请求SSP激励视频广告成功", !adRequest.isBuff);
                    if (adRequest.waterfall != null && adRequest.isBuff) {
                        adRequest.waterfall.onAdObject(rewardHolder);
                    } else {
                        if (adRequest.rewardListener != null) {
                            adRequest.rewardListener.onLoad(rewardHolder);
                        }
                    }
                }

                @Override
                public void onRewardVerify(boolean b) {
                    if (rewardHolder.getAdInteractionListener() != null) {
                        // The listener gets a multiplier of 2 when
                        // AdCacheStore.doubleRewardEnabled is set, otherwise 1, whatever b is. The
                        // reward event is reported only when the SDK verifies b as true.
                        rewardHolder.getAdInteractionListener().onRewardVerify(b, AdCacheStore.doubleRewardEnabled ? 2 : 1, 0, "");
                    }
                    if (b) {
                        AdEventReporter.reportReward(rewardHolder.getAdInfo());
                    }
                }

                @Override
                public void onAdSkip(float v) {
                    // A skip is reported and forwarded as onSkippedVideo. The close that follows
                    // is still handled by onAdClose.
                    AdEventReporter.reportAdSkip(rewardHolder.getAdInfo());
                    if (rewardHolder.getAdInteractionListener() != null) {
                        rewardHolder.getAdInteractionListener().onSkippedVideo();
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                    BLogger.d("UAD_THIRD", "百度激励视频 onVideoDownloadSuccess");
                }

                @Override
                public void onVideoDownloadFailed() {

                }
            }, false);
            // Must happen before load(), because onAdLoaded reads the price and builds the AdInfo
            // from this field.
            rewardHolder.baiduRewardAd = baiduRewardAd;

            // The SDK user id is the device id from GlobalConfig.
            baiduRewardAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));

            // Extra info is built from the stored appId and this slot.
            baiduRewardAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appId, slot));

            // 设置DSP信息
            AdInfo bestAdInfo = BiddingCacheChecker.getBestAdInfo(slot.getSlotId());
            // When the bidding cache holds a best ad for this slot, its source and price become
            // the static dspType and ecpm. When none is cached, values from an earlier call stay
            // in place.
            if (bestAdInfo != null) {
                SspAdManager.reportDspEcpm(bestAdInfo);
            }

            // "S" carries the OAID on every request. "A" and "B" are added only when both statics
            // are set, for example a cached "gdt" ad at cpm "3.25" sends A "3" and B "325".
            RequestParameters.Builder builder = new RequestParameters.Builder()
                    .addCustExt("S", GlobalConfig.getOAID());
            if (!TextUtils.isEmpty(SspAdManager.dspType) && !TextUtils.isEmpty(SspAdManager.ecpm)) {
                builder.addCustExt("A", SspAdManager.dspType).addCustExt("B", SspAdManager.ecpm);
            }
            baiduRewardAd.setRequestParameters(builder.build());
            baiduRewardAd.load();
        } catch (Exception e) {
            // Any exception while building or loading is sent as an "ad_error_ssp" event with slot
            // id, source and message. It is then treated like a load failure with code 60007.
            long slotId = slot.getSlotId();
            String message = e.getMessage();
            Map<String, String> params = AdEventReporter.buildEventParams(null);
            params.put("slot_id", String.valueOf(slotId));
            params.put("source", "ssp");
            params.put("error_message", message);
            ReportHandler.onEvent("ad_error_ssp", params);
            if (adRequest.waterfall != null) {
                if (!adRequest.waterfall.shouldRetry(60007, message)) {
                    adRequest.waterfall.requestNext("ssp");
                }
            } else if (adRequest.rewardListener != null) {
                adRequest.rewardListener.onError(60007, message);
            }
        }
    }

    /**
     * 发送竞败通知
     *
     * @param slotId 广告位ID
     * @param winAdObject 当前广告数据
     */
    public static void sendLossNotification(long slotId, Object winAdObject, Object lossAdObject) {
        // winAdObject is the ad that beat this SDK's ad, and lossAdObject is this SDK's losing
        // ad. Prices and adn are read from winAdObject, and biddingFail is always called on
        // lossAdObject. Each branch casts lossAdObject to a concrete holder type. A type mismatch
        // throws ClassCastException, which the outer catch reports instead of sending a loss
        // notice.
        try {
            // If either side is a UnionRewardVideoAd, the rewarded branch runs. Otherwise the
            // first branch whose type matches either argument wins, checked in the order splash,
            // interaction, feed, full-screen.
            if (!(winAdObject instanceof UnionRewardVideoAd) && !(lossAdObject instanceof UnionRewardVideoAd)) {
                if (winAdObject instanceof UnionSplashAd || lossAdObject instanceof UnionSplashAd) {
                    // The splash price starts as the slot's average cpm × 100, with adn "1", and a
                    // splash winner with an AdInfo replaces both. A winner cpm "4.20" from source
                    // "gdt" gives a price of 420.0 and adn "2".
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    String wfSwitch = "";
                    String adn = "1";
                    AdInfo winInfo = null;
                    if (winAdObject != null && winAdObject instanceof UnionSplashAd && winAdObject != null && ((UnionSplashAd) winAdObject).getAdInfo() != null) {
                        winInfo = ((UnionSplashAd) winAdObject).getAdInfo();
                        reportPrice = Double.parseDouble(winInfo.cpm) * 100;
                        wfSwitch = winInfo.wfSwitch;
                        adn = mapAdnCode(winInfo.source);
                    }
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice=" + reportPrice, true);

                    ((UnionSplashAd) lossAdObject).getBdSplashAd().biddingFail(
                            buildBiddingParamsWithReason(reportPrice, adn, wfSwitch, 203),
                            new NoOpBiddingListener());
                    // winInfo stays null in the report when the winner had no splash AdInfo.
                    AdEventReporter.reportBiddingEvent("ssp", slotId, winInfo, lossAdObject, "third_bidding_loss");
                } else if (winAdObject instanceof UnionInteractionAd || lossAdObject instanceof UnionInteractionAd) {
                    // As for splash, a winner that is not an interstitial with an AdInfo (an online
                    // winner is null) gives the slot's average cpm × 100.
                    AdInfo winInfo = winAdObject instanceof UnionInteractionAd ? ((UnionInteractionAd) winAdObject).getAdInfo() : null;
                    double reportPrice = winInfo != null ? Double.parseDouble(winInfo.cpm) * 100 : AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice=" + reportPrice, true);
                    String wfSwitch = "";
                    String adn = "1";
                    // wfSwitch stays "" without a winner AdInfo, which buildBiddingParams turns
                    // into bid_t 4.
                    if (winAdObject != null && winAdObject instanceof UnionInteractionAd && winAdObject != null && ((UnionInteractionAd) winAdObject).getAdInfo() != null) {
                        wfSwitch = ((UnionInteractionAd) winAdObject).getAdInfo().wfSwitch;
                        adn = mapAdnCode(((UnionInteractionAd) winAdObject).getAdInfo().source);
                    }
                    ((UnionInteractionAd) lossAdObject).getBdExpressInterstitialAd().biddingFail(
                            buildBiddingParamsWithReason(reportPrice, adn, wfSwitch, 203),
                            new NoOpBiddingListener());
                    AdEventReporter.reportBiddingEvent("ssp", slotId, winInfo, lossAdObject, "third_bidding_loss");
                } else if (winAdObject instanceof UnionFeedAd || lossAdObject instanceof UnionFeedAd) {
                    AdInfo winInfo = winAdObject instanceof UnionFeedAd ? ((UnionFeedAd) winAdObject).getAdInfo() : null;
                    double reportPrice = winInfo != null ? Double.parseDouble(winInfo.cpm) * 100 : AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_FEED_LOG", "ssp信息流 sendLossNotification reportPrice=" + reportPrice, true);
                    String wfSwitch = "";
                    String adn = "1";
                    if (winAdObject instanceof UnionFeedAd && ((UnionFeedAd) winAdObject).getAdInfo() != null) {
                        wfSwitch = ((UnionFeedAd) winAdObject).getAdInfo().wfSwitch;
                        adn = mapAdnCode(((UnionFeedAd) winAdObject).getAdInfo().source);
                    }
                    // Only one SDK object is notified: the native feed object when present, else
                    // the express one. A wrapper holding neither sends no notice, but the loss
                    // event is still reported.
                    if (((UnionFeedAd) lossAdObject).getSspFeedAd() != null) {
                        ((UnionFeedAd) lossAdObject).getSspFeedAd().biddingFail(
                                buildBiddingParamsWithReason(reportPrice, adn, wfSwitch, 203),
                                new NoOpBiddingListener());
                    } else if (((UnionFeedAd) lossAdObject).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) lossAdObject).getSspExpressFeedAd().biddingFail(
                                buildBiddingParamsWithReason(reportPrice, adn, wfSwitch, 203),
                                new NoOpBiddingListener());
                    }
                    AdEventReporter.reportBiddingEvent("ssp", slotId, winInfo, lossAdObject, "third_bidding_loss");
                } else if (winAdObject instanceof UnionFullScreenVideoAd || lossAdObject instanceof UnionFullScreenVideoAd) {
                    // The full-screen price starts from the highest cached slot cpm × 100, with
                    // adn "10".
                    double reportPrice = BiddingCacheChecker.getHighestSlotCpm() * 100;
                    String wfSwitch = "";
                    String adn = "10";
                    AdInfo winInfo = null;
                    if (winAdObject != null && winAdObject instanceof UnionFullScreenVideoAd && winAdObject != null && ((UnionFullScreenVideoAd) winAdObject).getAdInfo() != null) {
                        winInfo = ((UnionFullScreenVideoAd) winAdObject).getAdInfo();
                        double cpm = Double.parseDouble(winInfo.cpm) * 100;
                        // The larger price wins: a highest cached cpm of 3.00 and a winner cpm of
                        // "2.50" give max(300, 250) = 300.
                        reportPrice = reportPrice < cpm ? cpm : reportPrice;
                        adn = mapAdnCode(((UnionFullScreenVideoAd) winAdObject).getAdInfo().source);
                        wfSwitch = ((UnionFullScreenVideoAd) winAdObject).getAdInfo().wfSwitch;
                    }
                    // A price of 0 or less, for example when nothing is cached and there is no
                    // winner, falls back to the slot's average cpm × 100.
                    if (reportPrice <= 0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    BLogger.d("UAD_FULL_LOG", "ssp full sendLossNotification reportPrice=" + reportPrice, true);
                    // Whichever SDK object the wrapper holds gets the notice, checked in the order
                    // interstitial, express response, splash.
                    if (((UnionFullScreenAdImpl) lossAdObject).baiduInterstitialAd != null) {
                        ((UnionFullScreenAdImpl) lossAdObject).baiduInterstitialAd.biddingFail(
                                buildBiddingParamsWithReason(reportPrice, adn, wfSwitch, 203),
                                new NoOpBiddingListener());
                    } else if (((UnionFullScreenAdImpl) lossAdObject).sspExpressResponse != null) {
                        ((UnionFullScreenAdImpl) lossAdObject).sspExpressResponse.biddingFail(
                                buildBiddingParamsWithReason(reportPrice, adn, wfSwitch, 203),
                                new NoOpBiddingListener());
                    } else if (((UnionFullScreenAdImpl) lossAdObject).baiduSplashAd != null) {
                        ((UnionFullScreenAdImpl) lossAdObject).baiduSplashAd.biddingFail(
                                buildBiddingParamsWithReason(reportPrice, adn, wfSwitch, 203),
                                new NoOpBiddingListener());
                    }
                    // Without a winner AdInfo, a placeholder is reported whose cpm is the price /
                    // 100, so 300.0 becomes "3.0".
                    if (winInfo == null) {
                        winInfo = new AdInfo();
                        winInfo.cpm = "" + reportPrice / 100;
                    }
                    AdEventReporter.reportBiddingEvent("ssp", slotId, winInfo, lossAdObject, "third_bidding_loss");
                }
            } else {
                // 竞败上报
                if (winAdObject != null && ((UnionRewardVideoAd) winAdObject).getAdInfo() != null) {
                    // The lowest cpm is looked up for the winner AdInfo's own slot id, not the
                    // slotId argument.
                    int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAdObject).getAdInfo().slotId);
                    // A winner cpm of exactly "1" is replaced by getLowestCpm for that AdInfo's
                    // slot before scaling by 100. Any other value is parsed as it stands.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().cpm) ? String.valueOf(lowCpm) : ((UnionRewardVideoAd) winAdObject).getAdInfo().cpm) * 100;
                    // wfSwitch comes from the winner. adn starts as the winner's raw source and is
                    // mapped to a numeric code only after the bidding report may replace it.
                    String wfSwitch = ((UnionRewardVideoAd) winAdObject).getAdInfo().wfSwitch;
                    String adn = ((UnionRewardVideoAd) winAdObject).getAdInfo().source;

                    // 3方 bidding 竞败上报
                    BiddingReportData biddingData = BiddingReporter.buildLossReport("ssp",
                            ((UnionRewardVideoAd) winAdObject),
                            ((UnionRewardVideoAd) lossAdObject));

                    // When BiddingReporter supplies a source, its report cpm replaces the price
                    // and is written back to the loser's AdInfo as reportCpm and reportSource. A
                    // report cpm of 6.5 gives a price of 650.0 and reportCpm "6.5".
                    if (!TextUtils.isEmpty(biddingData.getSource())) {
                        reportPrice = biddingData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = biddingData.getSource();
                        adn = biddingData.getSource();
                    }

                    // The final adn, raw source or report source, is mapped here, so "ks" becomes
                    // "3".
                    adn = mapAdnCode(adn);
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice=" + reportPrice + " adn=" + adn, true);
                    ((RewardAdHolder) lossAdObject).baiduRewardAd.biddingFail(
                            buildBiddingParamsWithReason(reportPrice, adn, wfSwitch, 203),
                            new NoOpBiddingListener());
                    AdEventReporter.reportBiddingEvent("ssp", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
                } else if (winAdObject == null && lossAdObject != null) {
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm=" + reportPrice + " win_bidder=onLine", true);

                    ((RewardAdHolder) lossAdObject).baiduRewardAd.biddingFail(
                        buildBiddingParamsWithReason(reportPrice, "10", "", 201),
                        new NoOpBiddingListener());
                    AdEventReporter.reportBiddingEvent("ssp", slotId, null, lossAdObject, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Any exception, such as a bad cast, a missing AdInfo or an unparseable cpm, is logged
            // and reported as a bidding error instead of propagating.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportBiddingError("ssp", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * 发送竞价胜利通知
     *
     * @param slotId 广告位ID
     * @param winAdObject 当前广告数据
     */
    public static void sendWinNotification(long slotId, Object winAdObject, Object lossAdObject) {
        // winAdObject is this SDK's winning ad, and lossAdObject is the runner-up whose price is
        // passed to biddingSuccess. Apart from the rewarded case, both arguments must be the same
        // ad type, or no branch runs.
        try {
            // The rewarded check looks only at winAdObject. The other branches need both arguments
            // to be the same wrapper type.
            if (winAdObject instanceof UnionRewardVideoAd) {
                // 胜利上报

                // 3方 bidding 竞胜上报
                if (winAdObject != null && ((UnionRewardVideoAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm, true);
                    String adn = "10";
                    String wfSwitch;
                    double cpm;
                    // With a rewarded loser that has an AdInfo, the price is the loser's cpm ×
                    // 100, for example "2.8" gives 280.0. A cpm of exactly "1" is replaced by the
                    // lowest cpm of the loser's slot first.
                    if (lossAdObject != null && lossAdObject instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) lossAdObject).getAdInfo() != null) {
                        int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAdObject).getAdInfo().slotId);
                        cpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm) ? String.valueOf(lowCpm) : ((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm) * 100;

                        BiddingReportData biddingData = BiddingReporter.buildWinReport("ssp",
                                ((UnionRewardVideoAd) winAdObject),
                                ((UnionRewardVideoAd) lossAdObject));

                        // A non-empty report source replaces the price with its report cpm × 100
                        // and records reportCpm and reportSource on the loser's AdInfo.
                        if (!TextUtils.isEmpty(biddingData.getSource())) {
                            cpm = biddingData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = cpm / 100 + "";
                            ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = biddingData.getSource();
                        }
                        // adn is mapped from the loser's own source even when the report source
                        // changed the price.
                        adn = mapAdnCode(((UnionRewardVideoAd) lossAdObject).getAdInfo().source);
                        wfSwitch = ((UnionRewardVideoAd) lossAdObject).getAdInfo().wfSwitch;
                    } else {
                        // Without a usable loser, the price is the slot's average cpm × 100, adn
                        // stays "10" and the empty wfSwitch gives bid_t 4.
                        cpm = 100 * AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        wfSwitch = "";
                    }

                    ((RewardAdHolder) winAdObject).baiduRewardAd.biddingSuccess(
                            buildBiddingParams(cpm, adn, wfSwitch),
                            new NoOpBiddingListener());
                    AdEventReporter.reportBiddingEvent("ssp", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");

                }
            } else if (winAdObject instanceof UnionSplashAd && lossAdObject instanceof UnionSplashAd) {
                // The price sent is the loser AdInfo's integer ecpm, not cpm × 100. For wf_switch
                // "2" loads these match, because ecpm is the level and cpm is level / 100. A loser
                // without an AdInfo ends in the catch and is reported as a bidding error.
                if (winAdObject != null && ((UnionSplashAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏 " + " sendWinNotification setBidEcpm=" + ((UnionSplashAd) winAdObject).getAdInfo().ecpm, true);
                    String wfSwitch = "";
                    String adn = "10";
                    if (lossAdObject != null && ((UnionSplashAd) lossAdObject).getAdInfo() != null) {
                        wfSwitch = ((UnionSplashAd) lossAdObject).getAdInfo().wfSwitch;
                        adn = mapAdnCode(((UnionSplashAd) lossAdObject).getAdInfo().source);
                    }
                    ((UnionSplashAd) winAdObject).getBdSplashAd().biddingSuccess(buildBiddingParams(((UnionSplashAd) lossAdObject).getAdInfo().ecpm, adn, wfSwitch), new NoOpBiddingListener());
                    AdEventReporter.reportBiddingEvent("ssp", slotId, ((UnionSplashAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionInteractionAd && lossAdObject instanceof UnionInteractionAd) {
                if (winAdObject != null && ((UnionInteractionAd) winAdObject).getAdInfo() != null) {
                    // 胜利上报
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏 " + " sendWinNotification setBidEcpm=" + ((UnionInteractionAd) winAdObject).getAdInfo().ecpm, true);
                    String wfSwitch = "";
                    String adn = "10";
                    if (lossAdObject != null && ((UnionInteractionAd) lossAdObject).getAdInfo() != null) {
                        wfSwitch = ((UnionInteractionAd) lossAdObject).getAdInfo().wfSwitch;
                        adn = mapAdnCode(((UnionInteractionAd) lossAdObject).getAdInfo().source);
                    }
                    ((UnionInteractionAd) winAdObject).getBdExpressInterstitialAd().biddingSuccess(buildBiddingParams(((UnionInteractionAd) lossAdObject).getAdInfo().ecpm, adn, wfSwitch), new NoOpBiddingListener());
                    AdEventReporter.reportBiddingEvent("ssp", slotId, ((UnionInteractionAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionFeedAd && lossAdObject instanceof UnionFeedAd) {
                if (winAdObject != null && ((UnionFeedAd) winAdObject).getAdInfo() != null) {
                    // 胜利上报
                    BLogger.d("UAD_FEED_LOG", "ssp feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) winAdObject).getAdInfo().ecpm, true);
                    String wfSwitch = "";
                    String adn = "10";
                    if (lossAdObject != null && ((UnionFeedAd) lossAdObject).getAdInfo() != null) {
                        wfSwitch = ((UnionFeedAd) lossAdObject).getAdInfo().wfSwitch;
                        adn = mapAdnCode(((UnionFeedAd) lossAdObject).getAdInfo().source);
                    }
                    // As for splash, the loser's integer ecpm is the price, read without a null
                    // check, so a missing loser AdInfo is caught and reported.
                    int ecpm = ((UnionFeedAd) lossAdObject).getAdInfo().ecpm;
                    // The native feed object is notified when present, else the express one; a
                    // wrapper holding neither sends nothing but the win is still reported.
                    if (((UnionFeedAd) winAdObject).getSspFeedAd() != null) {
                        ((UnionFeedAd) winAdObject).getSspFeedAd().biddingSuccess(buildBiddingParams(ecpm, adn, wfSwitch), new NoOpBiddingListener());
                    } else if (((UnionFeedAd) winAdObject).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) winAdObject).getSspExpressFeedAd().biddingSuccess(buildBiddingParams(ecpm, adn, wfSwitch), new NoOpBiddingListener());
                    }
                    AdEventReporter.reportBiddingEvent("ssp", slotId, ((UnionFeedAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionFullScreenVideoAd && lossAdObject instanceof UnionFullScreenVideoAd) {
                if (winAdObject != null && ((UnionFullScreenVideoAd) winAdObject).getAdInfo() != null) {
                    // 胜利上报
                    BLogger.d("UAD_FULL_LOG", "ssp full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm, true);
                    String wfSwitch = "";
                    String adn = "10";
                    if (lossAdObject != null && ((UnionFullScreenVideoAd) lossAdObject).getAdInfo() != null) {
                        wfSwitch = ((UnionFullScreenVideoAd) lossAdObject).getAdInfo().wfSwitch;
                        adn = mapAdnCode(((UnionFullScreenVideoAd) lossAdObject).getAdInfo().source);
                    }
                    // The winner is cast to UnionFullScreenAdImpl for its SDK fields, so another
                    // UnionFullScreenVideoAd type ends in the catch.
                    int ecpm = ((UnionFullScreenVideoAd) lossAdObject).getAdInfo().ecpm;
                    if (((UnionFullScreenAdImpl) winAdObject).baiduInterstitialAd != null) {
                        ((UnionFullScreenAdImpl) winAdObject).baiduInterstitialAd.biddingSuccess(buildBiddingParams(ecpm, adn, wfSwitch), new NoOpBiddingListener());
                    } else if (((UnionFullScreenAdImpl) winAdObject).sspExpressResponse != null) {
                        ((UnionFullScreenAdImpl) winAdObject).sspExpressResponse.biddingSuccess(buildBiddingParams(ecpm, adn, wfSwitch), new NoOpBiddingListener());
                    } else if (((UnionFullScreenAdImpl) winAdObject).baiduSplashAd != null) {
                        ((UnionFullScreenAdImpl) winAdObject).baiduSplashAd.biddingSuccess(buildBiddingParams(ecpm, adn, wfSwitch), new NoOpBiddingListener());
                    }
                    AdEventReporter.reportBiddingEvent("ssp", slotId, ((UnionFullScreenVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Exceptions become a bidding error report and are not logged or rethrown.
            AdEventReporter.reportBiddingError("ssp", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * 将内部adn映射为百度bidding API要求的adn值。
     * - "tt" -> "1"
     * - "gdt" -> "2"
     * - "ks" -> "3"
     * - "ssp" -> "9"
     * - 其他 -> "10"
     */
    private static String mapAdnCode(String adn) {
        // A null or unknown source falls to the final else and maps to "10", because each check
        // calls equals on the literal.
        if ("tt".equals(adn)) {
            return "1";
        } else if ("gdt".equals(adn)) {
            return "2";
        } else if ("ks".equals(adn)) {
            return "3";
        } else if ("ssp".equals(adn)) {
            return "9";
        } else {
            return "10";
        }
    }

    /**
     * 构建百度竞价API所需的参数Map。
     * @param ecpm 出价
     * @param adn 广告网络代码（字符串）
     * @param wfSwitch 瀑布流开关
     * @return 格式化的参数Map
     */
    private static LinkedHashMap<String, Object> buildBiddingParams(double ecpm, String adn, String wfSwitch) {
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        // The cast truncates. "2.01" × 100 is 200.99999999999997 as a double, so 200 is sent.
        values.put("ecpm", (int) ecpm);
        // Integer.valueOf throws NumberFormatException on a non-numeric code. The callers here
        // pass codes from mapAdnCode or numeric literals.
        values.put("adn", Integer.valueOf(adn));
        // The timestamp is in whole seconds, so 1,700,000,123,456 ms becomes 1,700,000,123.
        values.put("ad_time", System.currentTimeMillis() / 1000);
        int bidT;
        // wf_switch "2" maps to bid_t 3 and "1" to 2. Any other value, including null or empty,
        // maps to 4.
        if (!TextUtils.isEmpty(wfSwitch)) {
            if ("2".equals(wfSwitch)) {
                bidT = 3;
            } else if ("1".equals(wfSwitch)) {
                bidT = 2;
            } else {
                bidT = 4;
            }
        } else {
            bidT = 4;
        }
        values.put("bid_t", bidT);
        return values;
    }

    /**
     * 构建百度竞败API所需的参数Map（额外包含reason字段）。
     */
    private static LinkedHashMap<String, Object> buildBiddingParamsWithReason(double ecpm, String adn, String wfSwitch, int reason) {
        // A LinkedHashMap keeps insertion order, so reason comes after ecpm, adn, ad_time and
        // bid_t.
        LinkedHashMap<String, Object> values = buildBiddingParams(ecpm, adn, wfSwitch);
        values.put("reason", reason);
        return values;
    }

    private static void setEcpm(AdInfo adInfo) {
        try {
            // cpm "3.25" becomes 325 and then "325". A null or unparseable cpm throws into the
            // empty catch and leaves the previous value in place.
            int ecpm = (int) (Double.parseDouble(adInfo.cpm) * 100);
            SspAdManager.ecpm = ecpm + "";
        } catch (Exception e) {

        }
    }

    private static void setDspType(AdInfo adInfo) {
        // A null AdInfo leaves the previous dspType in place.
        if (adInfo != null) {
            String dspType = "";
            // These codes differ from mapAdnCode: here "ssp" is "2", "gdt" is "3", "ks" is "4",
            // and any other source is "5".
            if ("tt".equals(adInfo.source)) {
                dspType = "1";
            } else if ("ssp".equals(adInfo.source)) {
                dspType = "2";
            } else if ("gdt".equals(adInfo.source)) {
                dspType = "3";
            } else if ("ks".equals(adInfo.source)) {
                dspType = "4";
            } else {
                dspType = "5";
            }
            SspAdManager.dspType = dspType;
        }

    }

    /**
     * 根据缓存中的广告设置上报给百度的dsp类型和ecpm
     */
    public static void reportDspEcpm(AdInfo adInfo) {
        // adInfo must be non-null, because the log line reads its unitId and cpm. The two setters
        // update the shared statics that the next rewarded request sends.
        setDspType(adInfo);
        setEcpm(adInfo);
        BLogger.d("UAD_LOG", "百度上报的dsp=" + dspType + " ecpm=" + ecpm + " unitId=" + adInfo.unitId + " cpm=" + adInfo.cpm);
    }

    /**
     * 以全屏广告形式加载百度开屏广告
     */
    public static void loadExpressSplashAd(final UnionAdSlot slot, final AdLoadRequest adRequest) {
        // A null request returns silently.
        if (adRequest == null) {
            return;
        }
        // Only a null slot is rejected; sdkInitialized is not checked. The 60001 report is sent
        // even for buffered requests.
        if (slot == null) {
            if (adRequest.adListener != null) {
                adRequest.adListener.onError(60001, "请求百度开屏广告错误");
            }
            AdEventReporter.reportError(slot == null ? 0 : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_SPLASH_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }

        try {
            // A log prefix combining the slot id and the unit id.
            final String logPrefix = slot.getSlotId() + " logPrefix:" + slot.getUnitId();
            AdEventReporter.reportRequestStart(slot, "ssp");
            BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求百度开屏广告");
            // The splash is wrapped as a full-screen ad. The SDK SplashAd is attached to
            // baiduSplashAd just before load().
            final UnionFullScreenAdImpl fullScreenAd = new UnionFullScreenAdImpl(null, "ssp");
            SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {

                private boolean isClicked;
                private long showTime = 0L;

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onADLoaded");
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + " ssp onAdCacheFailed");
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdCacheSuccess");
                    // Reads the splash from fullScreenAd.baiduSplashAd, which is why that
                    // assignment must come before load().
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), fullScreenAd.baiduSplashAd);
                    adInfo.tag = adRequest.placement;
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(fullScreenAd.baiduSplashAd.getECPMLevel());
                            adInfo.cpm = String.format("%.2f", (Float.parseFloat(fullScreenAd.baiduSplashAd.getECPMLevel()) / 100)).replace(",", ".");
                            adInfo.ecpmLevel = fullScreenAd.baiduSplashAd.getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.appInfo = slot.getAppInfo();
                    // adType and unitId are set explicitly here, and the request, retry and force
                    // counters are not copied.
                    adInfo.adType = "1";
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    fullScreenAd.setAdInfo(adInfo);
                    AdEventReporter.reportAdLoad(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportCacheLoad(adInfo);
                    }
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + (("2".equals(adInfo.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" : "请求SSP开屏广告成功 cpm=") + adInfo.cpm));
                    // A buffered request with a waterfall hands the wrapper to the waterfall.
                    // Otherwise the listener, if any, gets it.
                    if (adRequest.waterfall != null && adRequest.isBuff) {
                        adRequest.waterfall.onAdObject(fullScreenAd);
                    } else {
                        if (adRequest.adListener != null) {
                            adRequest.adListener.onLoad(fullScreenAd);
                        }
                    }
                }

                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdPresent");
                    // showTime is taken when the splash is presented and later read by
                    // onAdExposed.
                    showTime = System.currentTimeMillis();
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdShow();
                    }
                    AdEventReporter.reportAdShow(fullScreenAd.getAdInfo());
                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdClick");
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportAdClick(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().needsInstallTrack && !isClicked) {
                        AdEventReporter.reportClickReward(fullScreenAd.getAdInfo());
                        // Install tracking is registered through GdtAdLoader on the first
                        // qualifying click only.
                        GdtAdLoader.addInstallListener(fullScreenAd.getAdInfo().adId, fullScreenAd.getAdInfo());
                        isClicked = true;
                    }
                }

                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdDismissed");
                    // On dismiss, dismiss and finish are reported, then the listener gets
                    // onAdClose followed by onRewardVerify(true, 0, ""). A closed splash counts as
                    // rewarded.
                    AdEventReporter.reportDismiss(fullScreenAd.getAdInfo());
                    AdEventReporter.reportAdFinish(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdClose();
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdDismissed preLoadWfVideoAd");
                    AdCacheHelper.preloadWfVideoAd(fullScreenAd.getAdInfo());
                    // The render listener, when set, gets onRenderFail with a reason naming the
                    // callback. The same happens on skip and on landing-page close.
                    if (fullScreenAd.adRenderListener != null) {
                        fullScreenAd.adRenderListener.onRenderFail("ssp onAdDismissed");
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdFailed");
                    if (!adRequest.isBuff) {
                        AdEventReporter.reportError(slot, "ssp", 60007, s);
                    }
                    BLogger.e("UAD_SPLASH_LOG", logPrefix + "请求ssp开屏广告失败 " + s, true);
                    // Failure advances a waterfall that is not exhausted. Otherwise the listener
                    // gets code 1 with the SDK message appended.
                    if (adRequest.waterfall != null && !adRequest.waterfall.isExhausted()) {
                        adRequest.waterfall.requestNext("ssp");
                    } else {
                        if (adRequest.adListener != null) {
                            adRequest.adListener.onError(1, "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                @Override
                public void onAdSkip() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdSkip ");
                    AdEventReporter.reportAdSkip(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onSkippedVideo();
                        // A skip also counts as rewarded: onSkippedVideo then onRewardVerify(true,
                        // 0, ""), followed by a preload and the render-fail signal.
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdSkip preLoadWfVideoAd");
                    AdCacheHelper.preloadWfVideoAd(fullScreenAd.getAdInfo());
                    if (fullScreenAd.adRenderListener != null) {
                        fullScreenAd.adRenderListener.onRenderFail("ssp onAdSkip");
                    }
                }

                @Override
                public void onAdExposed() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdExposed");
                    // The close event is reported on exposure, with stay time since onAdPresent.
                    // If exposure came first, showTime is 0 and the value is epoch time.
                    long stayTime = System.currentTimeMillis() - showTime;
                    AdEventReporter.reportAdClose(fullScreenAd.getAdInfo(), stayTime);
                }

                @Override
                public void onLpClosed() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp lp页面关闭");
                    // Landing-page close reports finish but not dismiss, then runs the same close,
                    // reward, preload and render-fail steps.
                    AdEventReporter.reportAdFinish(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdClose();
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onLpClosed preLoadWfVideoAd");
                    AdCacheHelper.preloadWfVideoAd(fullScreenAd.getAdInfo());
                    if (fullScreenAd.adRenderListener != null) {
                        fullScreenAd.adRenderListener.onRenderFail("ssp onLpClosed");
                    }
                }
            };

            RequestParameters.Builder builder = new RequestParameters.Builder();
            // Both extras are passed as the strings "true".
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            // Width already comes in dp, while height is read in pixels and converted with px2dip.
            // Both are then truncated, so a width of 392.7 dp is sent as 392.
            float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int height = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float selfHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), height);
            builder.setWidth((int) width);
            builder.setHeight((int) selfHeight);
            RequestParameters requestParameters = builder.build();
            SplashAd splashAd = new SplashAd(
                    UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    slot.getUnitId(),
                    requestParameters, splashInteractionListener);
            // Must precede load(), because onAdCacheSuccess reads fullScreenAd.baiduSplashAd.
            fullScreenAd.baiduSplashAd = splashAd;
            splashAd.load();
        } catch (Exception e) {
            // Any exception during setup advances the waterfall or gives the listener code 1 with
            // the exception message.
            BLogger.e("UAD_SPLASH_LOG", "ssp splash error:" + e.getMessage());
            if (adRequest.waterfall != null && !adRequest.waterfall.isExhausted()) {
                adRequest.waterfall.requestNext("ssp");
            } else if (adRequest.adListener != null) {
                adRequest.adListener.onError(1, "请求ssp开屏广告失败 " + e.getMessage());
            }
        }
    }

    /**
     * 初始化百度开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener adListener, final WaterfallCallback waterfall, final String placement, final long timeout, final boolean isBuff) {
        // The callbacks work on a clone, so later changes to the caller's slot do not reach this
        // load. A null slot or a failing clone is caught here and leaves cloneSlot null.
        UnionAdSlot cloneSlot = null;
        try {
            cloneSlot = slot.clone();
        } catch (Exception e) {
        }

        if (cloneSlot == null) {
            if (adListener != null) {
                adListener.onError(60001, "请求百度开屏广告错误");
            }
            // With cloneSlot null the report always carries slot id 0, and it is sent whatever
            // isBuff is.
            AdEventReporter.reportError(cloneSlot == null ? 0 : cloneSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }
        try {
            AdEventReporter.reportRequestStart(cloneSlot, "ssp");
            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=" + cloneSlot.getUnitId() + " timeout=" + timeout);
            // SplashAdHolder wraps the SDK splash, which is attached through setBdSplashAd before
            // load().
            final UnionSplashAd unionSplashAd = new SplashAdHolder("ssp");
            final UnionAdSlot finalSlot = cloneSlot;
            SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {

                private boolean isClicked;
                private long showTime = 0L;

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_LOG", "onADLoaded");

                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    // Reads the splash from the holder, so setBdSplashAd must run before load().
                    AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), unionSplashAd.getBdSplashAd());
                    adInfo.tag = placement;
                    try {
                        if ("2".equals(finalSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(unionSplashAd.getBdSplashAd().getECPMLevel());
                            adInfo.cpm = String.format("%.2f", (Float.parseFloat(unionSplashAd.getBdSplashAd().getECPMLevel()) / 100)).replace(",", ".");
                            adInfo.ecpmLevel = unionSplashAd.getBdSplashAd().getECPMLevel();
                        } else {
                            adInfo.cpm = finalSlot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.wfSort = finalSlot.getWf_sort();
                    adInfo.wfSwitch = finalSlot.getWf_switch();
                    adInfo.appInfo = finalSlot.getAppInfo();
                    adInfo.webInfo = finalSlot.getWebInfo();
                    adInfo.unitId = finalSlot.getUnitId();
                    adInfo.validTime = finalSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                    unionSplashAd.setAdInfo(adInfo);
                    AdEventReporter.reportAdLoad(adInfo);
                    adInfo.fetchDuration = 0;
                    // Success goes only to the listener. Neither waterfall nor isBuff is
                    // consulted, and no cache-load event is reported.
                    if (adListener != null) {
                        adListener.onLoad(unionSplashAd);
                    }
                    BLogger.d("UAD_LOG", ("2".equals(adInfo.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" : "请求SSP开屏广告成功 cpm=") + adInfo.cpm);
                }

                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_LOG", "onAdPresent");
                    showTime = System.currentTimeMillis();
                    if (unionSplashAd.getInteractionListener() != null) {
                        // The listener's onAdShow receives a null view.
                        unionSplashAd.getInteractionListener().onAdShow(null);
                    }
                    AdEventReporter.reportAdShow(unionSplashAd.getAdInfo());
                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_LOG", "onAdClick");
                    if (unionSplashAd.getInteractionListener() != null) {
                        unionSplashAd.getInteractionListener().onAdClick(null);
                    }
                    AdEventReporter.reportAdClick(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().needsInstallTrack && !isClicked) {
                        AdEventReporter.reportClickReward(unionSplashAd.getAdInfo());
                        GdtAdLoader.addInstallListener(unionSplashAd.getAdInfo().adId, unionSplashAd.getAdInfo());
                        isClicked = true;
                    }
                }

                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    AdEventReporter.reportDismiss(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getInteractionListener() != null) {
                        // Dismissal reports only a dismiss event and maps to onAdTimeOver.
                        unionSplashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    if (!isBuff) {
                        AdEventReporter.reportError(finalSlot, "ssp", 60007, s);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + s, true);
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.requestNext("ssp");
                    } else {
                        if (adListener != null) {
                            // With no waterfall left, the listener gets code 1 and the SDK
                            // message.
                            adListener.onError(1, "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                @Override
                public void onAdSkip() {
                    AdEventReporter.reportAdSkip(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getInteractionListener() != null) {
                        unionSplashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onAdExposed() {
                    // Close is reported on exposure, with stay time since onAdPresent, as in
                    // loadExpressSplashAd.
                    long stayTime = System.currentTimeMillis() - showTime;
                    AdEventReporter.reportAdClose(unionSplashAd.getAdInfo(), stayTime);

                }

                @Override
                public void onLpClosed() {
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    // A landing-page close is reported as a skip and forwarded as onAdSkip.
                    AdEventReporter.reportAdSkip(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getInteractionListener() != null) {
                        unionSplashAd.getInteractionListener().onAdSkip();
                    }
                }
            };

            RequestParameters.Builder builder = new RequestParameters.Builder();
            // The timeout goes to the SDK as a decimal string, so 3000 becomes "3000".
            builder.addExtra("timeout", String.valueOf(timeout));
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int height = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float selfHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), height);
            builder.setWidth((int) width);
            builder.setHeight((int) selfHeight);
            RequestParameters requestParameters = builder.build();
            SplashAd splashAd = new SplashAd(
                    UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    cloneSlot.getUnitId(),
                    requestParameters, splashInteractionListener);
            // The holder must hold the SDK splash before load(), since onAdCacheSuccess reads it.
            unionSplashAd.setBdSplashAd(splashAd);
            splashAd.load();
        } catch (Exception e) {
            // Setup exceptions advance a waterfall that is not exhausted, or give the listener
            // code 1 with the exception message.
            if (waterfall != null && !waterfall.isExhausted()) {
                waterfall.requestNext("ssp");
            } else if (adListener != null) {
                adListener.onError(1, "请求ssp开屏广告失败 " + e.getMessage());
            }
        }
    }

    /**
     * 保存应用安装广告事件队列
     */
    public static void addInstallWatch(String adId, AdInfo adInfo) {
        // An empty id or null AdInfo is ignored, so nothing is watched.
        if (TextUtils.isEmpty(adId) || adInfo == null) {
            return;
        }
        if (installListeners == null) {
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进SSP安装监听队列 " + adId);
        // A repeated id replaces the earlier AdInfo, so only the latest one is reported.
        installListeners.put(adId, adInfo);
    }

    /**
     * 上报应用安装事件
     */
    public static boolean reportInstalled(String adId) {
        // An empty or missing map reports nothing and returns false.
        if (installListeners == null || installListeners.size() == 0) {
            return false;
        }
        // remove means each watch reports at most once. A second call with the same id returns
        // false.
        AdInfo adInfo = installListeners.remove(adId);
        if (adInfo != null) {
            BLogger.d("UAD_LOG", "安装SSP广告事件上报 " + adId);
            AdEventReporter.reportInstalled(adInfo);
            return true;
        }
        return false;
    }

    /**
     * 百度竞价结果回调，不做处理
     */
    private static final class NoOpBiddingListener implements BiddingListener {
        /**
         * Bidding results are ignored, and each biddingSuccess or biddingFail call above gets a
         * fresh instance.
         */
        @Override
        public void onBiddingResult(boolean result, String msg, HashMap<String, Object> extras) {
        }
    }
}
