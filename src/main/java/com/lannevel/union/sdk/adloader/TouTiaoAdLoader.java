/*
 * Connects the union ad layer to the TTAdSdk library. initSdk builds a TTAdConfig, starts the
 * library and sets the shared sdkReady flag from the start callback, and every public loader
 * except loadBannerAd checks that flag and its slot before requesting. Each loader turns a
 * UnionAdSlot into an SDK AdSlot, requests one ad format, fills an AdInfo per returned ad and
 * wraps it in a union ad type. Results and failures go either to a WaterfallCallback, which can
 * move to the next source, or to the caller's listener, with AdEventReporter called along the way.
 * After bidding, sendWinNotification and sendLossNotification pass prices back to the wrapped SDK
 * ads.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.BannerAdImpl;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SplashAdHolder;
import com.lannevel.union.sdk.drawvideo.SspInteractionAd;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.drawvideo.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.bidcache.BiddingReporter;
import com.lannevel.union.sdk.bidcache.LoadErrorHandler;
import com.lannevel.union.sdk.bidcache.MaterialChecker;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.waterfall.WaterfallCallback;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Every member is static: the shared SDK state in sdkReady, appId and adConfig, the install
 * listener map, and load and bidding methods that read that state.
 */
public final class TouTiaoAdLoader {
    /**
     * Becomes true only inside the start success callback, and no code here clears it, so a later
     * failed re-initialisation leaves it true. Every guarded loader reads it before making a
     * request.
     */
    static boolean sdkReady = false;
    /**
     * App id of the last initSdk call that passed the guard. initSdk compares it with the incoming
     * id to decide whether to initialise again, and the rewarded loader passes it to
     * ExtraParamsUtils to build the media extra.
     */
    private static String appId = null;
    /**
     * Config from the last initialisation attempt. It is assigned before TTAdSdk.init runs, so it
     * holds the new config even when init or start then fails.
     */
    private static TTAdConfig adConfig = null;

    /**
     * Reads the app label through the PackageManager. getApplicationLabel returns a CharSequence,
     * so a label that is not a String fails the cast. That failure, or any other exception, leaves
     * the empty string as the result.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception ignored) {
        }

        return appName;
    }

    /**
     * Initialises the library when the guard allows it and reports the outcome through reportInit.
     * On success it also calls controller.onInitEnd("tt"). The start result arrives through a
     * callback, so the method returns before sdkReady changes.
     */
    public static void initSdk(Context context, String appId, boolean debug, final UnionCustomController controller) {
        // Runs when a non-empty id arrives before the library is ready, or when a stored non-empty
        // id differs from the incoming one. For example, with nothing stored, initSdk("A")
        // initialises; after success a second initSdk("A") is skipped, while initSdk("B")
        // initialises again. Until the first success, each call with a non-empty id repeats the
        // whole initialisation.
        if ((!TextUtils.isEmpty(appId) && !sdkReady) || (!TextUtils.isEmpty(TouTiaoAdLoader.appId) && !TouTiaoAdLoader.appId.equals(appId))) {
            try {
                TouTiaoAdLoader.appId = appId;
                // The app name from getAppName and the debug flag are fixed into the config here,
                // so a different debug value only takes effect when the guard lets a new
                // initialisation through.
                adConfig = new TTAdConfig.Builder().appId(appId).appName(getAppName(context)).
                        titleBarTheme(1).allowShowNotify(true).debug(debug).
                        directDownloadNetworkType(4, 3).
                        supportMultiProcess(false).
                        build();
                // Each isCanUse query answers false, and the identifier getters hand the SDK
                // values read from GlobalConfig. The controller is attached after build() and
                // before TTAdSdk.init is called.
                adConfig.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }

                    @Override
                    public String getDevImei() {
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public boolean alist() {
                        // Evaluated on each call, so it follows the ADX manager's current
                        // isForbidPerm value: it is true only while permissions are not forbidden.
                        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }
                });
                // init has to run before start. start completes asynchronously, and only its
                // success callback sets sdkReady.
                TTAdSdk.init(context, adConfig);

                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // The flag is set before the controller and reportInit are called, so a
                        // load started from onInitEnd already passes the readiness check.
                        sdkReady = true;
                        if (controller != null) {
                            controller.onInitEnd("tt");
                        }

                        AdEventReporter.reportInit("tt", 1, "");
                        BLogger.d("UAD_LOG", "头条SDK初始化成功", true);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // Failure reports the SDK's code and message but leaves sdkReady
                        // unchanged. If start has never succeeded, loaders keep taking their
                        // not-ready path until a later start succeeds.
                        AdEventReporter.reportInit("tt", code, msg);
                        BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                    }
                });

            } catch (Exception e) {
                // An exception from building the config, from init or from start is reported with
                // code 0. Its message is used, or the empty string when getMessage() is null, and
                // sdkReady is not touched.
                AdEventReporter.reportInit("tt", 0, e.getMessage() == null ? "" : e.getMessage());
                BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one rewarded video. A null request is ignored without any callback. Buffered (isBuff)
     * requests fill the bidding cache through request.waterfall, and other requests deliver to
     * request.rewardListener.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }

        // A null slot and an unready SDK share one path. The listener always receives 60006. Only
        // non-buffered requests report a slot error, using 60001 when the SDK is ready (so only
        // the slot was missing) and 60006 otherwise, with slot id 0 for a null slot. The waterfall
        // is not advanced here.
        if (adSlot == null || !sdkReady) {

            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }

            if (request.isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportSlotError(adSlot == null ? 0 : adSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }

        // Forces a single ad on the caller's slot object, so the builder below reads 1 and the
        // slot keeps that count after the call.
        adSlot.setAdCount(1);

        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + adSlot.getUnitId(), !request.isBuff);

        // Only buffered requests check the bidding cache, and a unit that already has a cached
        // placement is not requested again. The waterfall decides through handleError, and
        // loadNext runs only when handleError returns false. With no waterfall, nothing is
        // notified.
        if (request.isBuff && BiddingCacheChecker.hasCachedPlacement(adSlot.getUnitId())) {
            if (request.waterfall != null && !request.waterfall.handleError(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                request.waterfall.loadNext("tt");
            }
            return;
        }

        // The SDK ext field carries the unit id as a key-value string; for example, unit 945 gives
        // "unitId=945".
        StringBuilder builder = new StringBuilder();
        builder.append("unitId=").append(adSlot.getUnitId());

        // Buffered requests use PRELOAD and the others use LOAD. Slot orientation 0 maps to SDK
        // orientation 2, and any other value maps to 1. The user id is the ADX device id, and the
        // media extra from ExtraParamsUtils is parsed back on success to read transUuid.
        AdSlot csjAdSlot = new AdSlot.Builder().setCodeId(adSlot.getUnitId())
                .setSupportDeepLink(true).setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(adSlot.getAdCount()).setImageAcceptedSize(1080, 1920).setUserID(AdTool.getAdTool().getDeviceId())
                .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, adSlot)).setExt(builder.toString())
                .setOrientation(adSlot.getOrientation() == 0 ? 2 : 1).build();

        AdEventReporter.reportBuffRequest(adSlot, "tt", request.isBuff);
        // The ad native is created against the current activity from UnionActivityUtils on every
        // request; it is not kept between requests.
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadRewardVideoAd(csjAdSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // SDK errors are reported for every request, but the 60007 load error only for
                // non-buffered ones. The failure then goes to the waterfall when one is set; the
                // listener hears of it only when no waterfall is present.
                BLogger.e("UAD_LOG", adSlot.getUnitId() + " 请求TT激励视频广告失败 " + errorCode + " : " + errorMsg);
                AdEventReporter.reportSdkError(adSlot, "tt", errorCode, errorMsg);

                if (request.isBuff) {
                    new StringBuilder().append(errorCode).append(":").append(errorMsg);
                } else {
                    AdEventReporter.reportLoadError(adSlot, "tt", 60007, errorCode + ":" + errorMsg);
                }

                if (request.waterfall != null) {
                    if (!request.waterfall.handleError(errorCode, errorMsg)) {
                        request.waterfall.loadNext("tt");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(errorCode, errorMsg);
                }
            }

            // Both cache callbacks are empty, so the ad is handed on from onRewardVideoAdLoad
            // without waiting for the video to be cached.
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A null ad moves an unfinished waterfall on directly with loadNext, without
                // calling handleError. A finished or absent waterfall falls through to the
                // listener with -1. The 60008 slot error is reported for non-buffered requests
                // only.
                if (ad == null) {
                    if (request.waterfall != null && !request.waterfall.isFinished()) {
                        request.waterfall.loadNext("tt");
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                    }

                    if (request.isBuff) {
                        adSlot.getSlotId();
                    } else {
                        AdEventReporter.reportSlotError(adSlot.getSlotId(), "tt", 60008, "");
                    }

                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }

                // The AdInfo carries the slot and unit ids, uses the request placement as its tag,
                // and copies the app and web info from the slot.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ad);
                adInfo.tag = request.placement;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();

                // transUuid is read from the media extra that was sent with the request. If that
                // string is not valid JSON, the exception is printed and transUuid is left unset;
                // a missing key yields the empty string from optString.
                try {
                    JSONObject json = new JSONObject(csjAdSlot.getMediaExtra());
                    adInfo.transUuid = json.optString("transUuid");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // When wf_switch is "2", the price comes from the ad's media extra. ecpm keeps
                    // the raw Integer, and cpm is that value divided by 100 with two decimals. For
                    // example, price 1234 gives ecpm 1234 and cpm "12.34", and in a locale that
                    // formats it as "12,34" the comma is replaced by a dot. A missing or
                    // non-Integer price throws, is logged, and leaves cpm unset. Any other
                    // wf_switch value copies the slot's configured cpm.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (float) (Integer) ad.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception ex) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + ex.getMessage());
                }

                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();

                // The fetch time runs from the slot's start time to the arrival of the ad. It is
                // stored together with the slot's request count, retry count, force flag and
                // online status.
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();

                // The material check runs for every ad, but only buffered requests act on it. A
                // duplicate is reported and not cached, and the waterfall is offered a 60007
                // through handleError, moving on with loadNext if that returns false.
                boolean hasSameMaterial = MaterialChecker.hasSameRewardMaterial(adSlot.getSlotId(), ad);
                if (request.isBuff && hasSameMaterial) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);
                    if (request.waterfall != null && !request.waterfall.handleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.loadNext("tt");
                    }
                    return;
                }

                // reportLoaded sees the measured fetchDuration, which is then reset to 0. Later
                // users of this AdInfo, including reportRealtimeLoaded for non-buffered requests,
                // therefore see 0.
                RewardAdHolder rewardAdHolder = new RewardAdHolder(ad, adInfo);
                AdEventReporter.reportLoaded(adInfo);
                adInfo.fetchDuration = 0;

                if (!request.isBuff) {
                    AdEventReporter.reportRealtimeLoaded(adInfo);
                }

                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !request.isBuff);

                // Only a buffered request with a waterfall hands the ad to the waterfall. A
                // non-buffered request goes to the listener even when a waterfall is set.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdLoaded(rewardAdHolder);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(rewardAdHolder);
                }
            }
        });
    }

    /**
     * Loads one full-screen video under the same request and routing rules as loadRewardVideoAd,
     * but without the bidding-cache check, user id, media extra or ext string. The express size is
     * also fixed at 1080 x 1920 and the AdInfo gets fullScreenFlag "1". Success delivers a
     * UnionFullScreenAdImpl to request.adListener or, for buffered requests, to the waterfall.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }

        // Not-ready path: request.adListener gets 60006, and non-buffered requests report a slot
        // error, using 60001 when only the slot was missing. A null request has already returned
        // without any callback.
        if (adSlot == null || !sdkReady) {
            if (request.adListener != null) {
                request.adListener.onError(60006, "请求TT全屏视频广告错误");
            }

            if (request.isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportSlotError(adSlot == null ? 0 : adSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", (adSlot == null ? null : adSlot.getUnitId()) + " 请求TT全屏视频广告错误60006 isBuff:" + request.isBuff, true);
            return;
        }

        adSlot.setAdCount(1);

        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + adSlot.getUnitId() + " isBuff:" + request.isBuff);

        AdSlot csjAdSlot = new AdSlot.Builder().setCodeId(adSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(adSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(adSlot.getOrientation() == 0 ? 2 : 1)
                .build();

        AdEventReporter.reportBuffRequest(adSlot, "tt", request.isBuff);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(csjAdSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Every SDK error is reported first, and the 60007 load error follows only for
                // non-buffered requests. A waterfall, when present, then decides through
                // handleError; the listener is used only when there is no waterfall.
                AdEventReporter.reportSdkError(adSlot, "tt", errorCode, errorMsg);
                if (request.isBuff) {
                    new StringBuilder().append(errorCode).append(":").append(errorMsg);
                } else {
                    AdEventReporter.reportLoadError(adSlot, "tt", 60007, errorCode + ":" + errorMsg);
                }

                BLogger.e("UAD_LOG", adSlot.getUnitId() + " 请求TT全屏视频广告失败 " + errorCode + " : " + errorMsg + " isBuff:" + request.isBuff);

                if (request.waterfall != null) {
                    if (!request.waterfall.handleError(errorCode, errorMsg)) {
                        request.waterfall.loadNext("tt");
                    }
                } else if (request.adListener != null) {
                    request.adListener.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd full) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告  isBuff:" + request.isBuff);
                // The 60008 slot error for a missing ad is reported only for non-buffered
                // requests, and only when full is null.
                if (request.isBuff) {
                    adSlot.getSlotId();
                } else if (full == null) {
                    AdEventReporter.reportSlotError(adSlot.getSlotId(), "tt", 60008, "");
                }

                if (full == null) {
                    // A null ad moves an unfinished waterfall on; otherwise adListener gets -1.
                    // Unlike the error path, this checks isFinished instead of calling
                    // handleError.
                    if (request.waterfall != null && !request.waterfall.isFinished()) {
                        request.waterfall.loadNext("tt");
                    } else if (request.adListener != null) {
                        request.adListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + request.isBuff);
                    }

                    return;
                }

                // The AdInfo is created with the extra argument 3, which the banner, express feed
                // and interaction loaders pass as 0.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), 3, full);
                adInfo.tag = request.placement;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();

                try {
                    // Same price rule as the rewarded loader. With wf_switch "2", price 850 gives
                    // ecpm 850 and cpm "8.50"; otherwise the slot cpm is copied. A price that
                    // cannot be read leaves cpm unset and is only logged.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) full.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (float) (Integer) full.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception ex) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + ex.getMessage());
                }

                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();

                adInfo.fullScreenFlag = "1";
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();
                // Duplicate material matters only for buffered requests. A duplicate is dropped
                // before any wrapper is built or a loaded event is reported.
                boolean hasSameMaterial = MaterialChecker.hasSameMaterial(adSlot.getSlotId(), full);

                if (request.isBuff && hasSameMaterial) {
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);
                    if (request.waterfall != null && !request.waterfall.handleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.loadNext("tt");
                    }
                    return;
                }

                // The SDK ad and its AdInfo are wrapped together. The bidding methods later look
                // for the SDK object in the wrapper's ttFullScreenVideoAd, ttExpressAd or splashAd
                // field.
                UnionFullScreenAdImpl fullScreenAd = new UnionFullScreenAdImpl(full, adInfo);
                AdEventReporter.reportLoaded(adInfo);
                adInfo.fetchDuration = 0;

                if (!request.isBuff) {
                    AdEventReporter.reportRealtimeLoaded(adInfo);
                }

                BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                // Buffered requests with a waterfall go to the waterfall, and every other request
                // goes to adListener.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdLoaded(fullScreenAd);
                } else if (request.adListener != null) {
                    request.adListener.onLoad(fullScreenAd);
                }
            }

            // Cache callbacks are ignored, and delivery happens in onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * Requests self-rendered draw ads. It is reached only through loadDrawVideoAd, which has
     * already checked the slot and readiness. A slot width or height of 0 falls back to 1080 or
     * 1920, and non-zero values are truncated to int; a slot of 0 x 640.5 asks for 1080 x 640 for
     * both the image and express sizes. The ad count comes from the slot unchanged.
     */
    private static void loadDrawFeedAd(final UnionAdSlot unionAdSlot, final WaterfallCallback waterfallCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener, final String sceneExp, final boolean buffOrCache) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())//广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(buffOrCache ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(unionAdSlot.getExpressViewWidth() == 0 ? 1080 : (int) unionAdSlot.getExpressViewWidth(),
                        unionAdSlot.getExpressViewHeight() == 0 ? 1920 : (int) unionAdSlot.getExpressViewHeight())
                .setExpressViewAcceptedSize(unionAdSlot.getExpressViewWidth() == 0 ? 1080 : (int) unionAdSlot.getExpressViewWidth(),
                        unionAdSlot.getExpressViewHeight() == 0 ? 1920 : (int) unionAdSlot.getExpressViewHeight())
                .setAdCount(unionAdSlot.getAdCount())
                .build();

        // reportRequest is used whatever buffOrCache is, whereas the AdLoadRequest loaders report
        // through reportBuffRequest.
        AdEventReporter.reportRequest(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {

            @Override
            public void onError(int errorCode, String msg) {

                // An unfinished waterfall is moved on without the listener hearing of the error.
                // With no waterfall, or a finished one, the listener receives the SDK code and
                // message.
                if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                    waterfallCallback.loadNext("tt");
                } else {
                    if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onError(errorCode, msg);
                    }
                }

                if (!buffOrCache) {
                    AdEventReporter.reportLoadError(unionAdSlot, "tt", 60007, errorCode + ":" + msg);
                }

                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + errorCode + " : " + msg);

            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {

                // A null or empty list is handled like an error with code -1, and the 60008 slot
                // error is reported only when buffOrCache is false.
                if (list == null || list.isEmpty()) {
                    if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                        waterfallCallback.loadNext("tt");
                    } else {
                        if (unionDrawVideoAdListener != null) {
                            unionDrawVideoAdListener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                        }
                    }

                    if (!buffOrCache) {
                        AdEventReporter.reportSlotError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }

                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");

                } else {
                    // Each returned ad gets its own AdInfo and wrapper, all timed against the same
                    // slot start time. The listener receives the whole list once, and the
                    // waterfall is never told of a success here.
                    List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {

                        AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));

                        adInfo.tag = sceneExp;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        adInfo.screenType = unionAdSlot.getScreenType();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        adInfo.cpm = unionAdSlot.getCpm();
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();

                        UnionDrawVideoAd drawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, unionAdSlot);

                        unionDrawVideoAds.add(drawVideoAd);

                        // setAdInfo is called after construction with the same AdInfo that the
                        // constructor received.
                        drawVideoAd.setAdInfo(adInfo);

                        AdEventReporter.reportLoaded(adInfo);
                        adInfo.fetchDuration = 0;

                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + drawVideoAd.toString());
                    }

                    if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onLoad(unionDrawVideoAds);
                    }
                }
            }
        });
    }

    /**
     * Public entry for draw video ads. The not-ready path reports the slot error regardless of
     * buffOrCache and never advances the waterfall, and the listener gets 60006. slotType 1
     * selects the self-rendered loader, and every other value selects the express loader.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final WaterfallCallback waterfallCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener, final String sceneExp, final boolean buffOrCache) {
        if (adSlot == null || sdkReady == false) {

            if (unionDrawVideoAdListener != null) {
                unionDrawVideoAdListener.onError(60006, "请求TT视频流广告错误");
            }

            AdEventReporter.reportSlotError(adSlot == null ? 0 : adSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");

            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }

        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + adSlot.getAdCount());

        if (adSlot.getSlotType() == 1) {
            //渲染广告参数拼接
            loadDrawFeedAd(adSlot, waterfallCallback, unionDrawVideoAdListener, sceneExp, buffOrCache);
        } else {
            //模版广告参数拼接
            loadExpressDrawAd(adSlot, waterfallCallback, unionDrawVideoAdListener, sceneExp, buffOrCache);
        }
    }

    /**
     * Requests express draw ads. The size defaults to the screen width in dp and to the screen
     * height converted from px with px2dip. A non-zero slot width or height replaces its default
     * after truncation to int, so 360.7 becomes 360.0.
     */
    private static void loadExpressDrawAd(final UnionAdSlot unionAdSlot, final WaterfallCallback waterfallCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener, final String sceneExp, final boolean buffOrCache) {
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);

        if (unionAdSlot.getExpressViewWidth() != 0) {
            expressViewWidth = (int) unionAdSlot.getExpressViewWidth();
        }

        if (unionAdSlot.getExpressViewHeight() != 0) {
            expressViewHeight = (int) unionAdSlot.getExpressViewHeight();
        }

        BLogger.d("UAD_LOG", "tt draw width:" + expressViewWidth + " height:" + expressViewHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(buffOrCache ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(unionAdSlot.getAdCount())
                .build();

        AdEventReporter.reportRequest(unionAdSlot, "tt");
        // Uses loadExpressDrawFeedAd and creates each AdInfo with the extra argument 3. Success
        // and failure are routed as in loadDrawFeedAd.
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String msg) {

                // An unfinished waterfall moves on, and the listener hears of the error only when
                // there is no such waterfall.
                if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                    waterfallCallback.loadNext("tt");
                } else {
                    if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onError(errorCode, msg);
                    }
                }

                if (!buffOrCache) {
                    AdEventReporter.reportLoadError(unionAdSlot, "tt", 60007, errorCode + ":" + msg);
                }

                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + errorCode + " : " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {

                    if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                        waterfallCallback.loadNext("tt");
                    } else {
                        if (unionDrawVideoAdListener != null) {
                            unionDrawVideoAdListener.onError(-1, "请求TT视频流模版广告无返回数据");
                        }
                    }

                    if (!buffOrCache) {
                        AdEventReporter.reportSlotError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }

                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");

                } else {
                    List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {

                        AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, list.get(i));

                        adInfo.tag = sceneExp;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        adInfo.screenType = unionAdSlot.getScreenType();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        adInfo.cpm = unionAdSlot.getCpm();
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();

                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        UnionDrawVideoAd drawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, unionAdSlot);

                        unionDrawVideoAds.add(drawVideoAd);

                        drawVideoAd.setAdInfo(adInfo);

                        AdEventReporter.reportLoaded(adInfo);
                        adInfo.fetchDuration = 0;

                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + drawVideoAd.toString());
                    }

                    if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onLoad(unionDrawVideoAds);
                    }
                }
            }
        });
    }

    /**
     * Loads a splash ad for an AdLoadRequest. Load success is only logged; the ad is built and
     * delivered in onSplashRenderSuccess, and load and render failures are routed the same way.
     * The SDK call is given the ADX manager's splash timeout, cast to int.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }

        // The whole not-ready path sits inside the adListener check, so without a listener nothing
        // happens. When the SDK is not ready and the waterfall is unfinished, the waterfall moves
        // on with no error or report. In every other case the listener gets 60006 and a slot error
        // is reported, using 60001 if only the slot was missing.
        if (adSlot == null || sdkReady == false) {
            if (request.adListener != null) {
                if (!sdkReady && request.waterfall != null && !request.waterfall.isFinished()) {
                    request.waterfall.loadNext("tt");
                    BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告未初始化,进行补余", true);
                } else {
                    request.adListener.onError(60006, "请求TT开屏广告错误");
                    AdEventReporter.reportSlotError(adSlot == null ? 0 : adSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
                    BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告错误60006", true);
                }
            }

            return;
        }

        long timeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        // Log prefix made of the slot id and unit id; for example, slot 12 and unit 945 give "12
        // unitId:945".
        final String tag = adSlot.getSlotId() + " unitId:" + adSlot.getUnitId();

        AdEventReporter.reportRequest(adSlot, "tt");

        // The width is always the screen width in dp, and the image size starts as the screen size
        // in px. A positive slot height replaces the dp height, and the px image height is then
        // recomputed from it with dp2px, so both heights come from the same slot value.
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidth = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);

        if (adSlot.getExpressViewHeight() > 0) {
            expressViewHeight = adSlot.getExpressViewHeight();
            screenHeight = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), expressViewHeight);
        }

        // Splash requests set no ad count and no orientation.
        AdSlot csjAdSlot = new AdSlot.Builder()
                .setCodeId(adSlot.getUnitId())
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .build();

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_SPLASH_LOG", tag + " 请求tt开屏广告 unitId=" + csjAdSlot.getCodeId());

        adNative.loadSplashAd(csjAdSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Nothing is delivered on load success; the log only records the media extra info.
                BLogger.d("UAD_SPLASH_LOG", tag + "请求TT开屏广告onSplashLoadSuccess " + csjSplashAd.getMediaExtraInfo());
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {

                // Load failure reports 60007 only for non-buffered requests. It then moves an
                // unfinished waterfall on or, if there is none, passes the SDK code and message to
                // adListener.
                if (request.isBuff) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdEventReporter.reportLoadError(adSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }

                BLogger.e("UAD_SPLASH_LOG", tag + "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);

                if (request.waterfall != null && !request.waterfall.isFinished()) {
                    request.waterfall.loadNext("tt");
                } else if (request.adListener != null) {
                    request.adListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

                // A null rendered ad follows the empty-result rule: an unfinished waterfall moves
                // on, and otherwise the listener gets -1. The 60008 slot error is sent only for
                // non-buffered requests.
                if (csjSplashAd == null) {
                    if (request.waterfall != null && !request.waterfall.isFinished()) {
                        request.waterfall.loadNext("tt");
                    } else if (request.adListener != null) {
                        request.adListener.onError(-1, "请求TT开屏广告无返回数据");
                    }

                    if (request.isBuff) {
                        adSlot.getSlotId();
                    } else {
                        AdEventReporter.reportSlotError(adSlot.getSlotId(), "tt", 60008, "");
                    }

                    BLogger.e("UAD_SPLASH_LOG", tag + "请求TT开屏广告无返回数据", true);
                    return;
                }

                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), csjSplashAd);
                adInfo.tag = request.placement;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                // Same price rule as the other loaders; for example, price 500 gives ecpm 500 and
                // cpm "5.00". A failure here is logged under the splash tag and leaves cpm unset.
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) csjSplashAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (float) (Integer) csjSplashAd.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", tag + "tt cpm error:" + e.getMessage());
                }

                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.fullScreenFlag = "1";
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.isForce = adSlot.isIs_force();
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();
                boolean hasSameMaterial = MaterialChecker.hasSameMaterial(adSlot.getSlotId(), csjSplashAd);

                if (request.isBuff && hasSameMaterial) {
                    BLogger.d("UAD_SPLASH_LOG", tag + "请求TT全屏开屏广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);

                    if (request.waterfall != null && !request.waterfall.handleError(60007, "请求TT开屏广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.loadNext("tt");
                    }
                    return;
                }

                // The splash is delivered as a UnionFullScreenAdImpl with its splashAd field set.
                // The full-screen bidding branches fall back to that field when neither
                // ttFullScreenVideoAd nor ttExpressAd is set.
                UnionFullScreenAdImpl unionSplashAd = new UnionFullScreenAdImpl(adInfo, "tt");
                unionSplashAd.splashAd = csjSplashAd;

                AdEventReporter.reportLoaded(adInfo);

                adInfo.fetchDuration = 0;

                if (!request.isBuff) {
                    AdEventReporter.reportRealtimeLoaded(adInfo);
                }

                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", tag + "请求TT bidding开屏广告成功 cpm=" + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", tag + "请求TT开屏广告成功 cpm=" + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                }

                // Buffered requests with a waterfall hand the ad to the waterfall, and all others
                // go to adListener.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdLoaded(unionSplashAd);
                } else if (request.adListener != null) {
                    request.adListener.onLoad(unionSplashAd);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Render failure is handled exactly like load failure, using the error's code and
                // message. The CSJSplashAd passed in is not used.
                if (request.isBuff) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdEventReporter.reportLoadError(adSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }

                BLogger.e("UAD_SPLASH_LOG", tag + "onSplashRenderFail请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);

                if (request.waterfall != null && !request.waterfall.isFinished()) {
                    request.waterfall.loadNext("tt");
                } else if (request.adListener != null) {
                    request.adListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }

            }
        }, (int) timeout);
    }

    /**
     * Loads an interstitial through the SDK's full-screen video API and wraps the result in
     * SspInteractionAd. Routing uses isFinished rather than handleError. Success goes only to the
     * listener, as a one-element list, and the waterfall is never told of a loaded ad.
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener interactionAdListener, final WaterfallCallback waterfallCallback, final String sceneExp, final boolean buffOrCache) {
        if (adSlot == null || sdkReady == false) {
            if (interactionAdListener != null) {
                interactionAdListener.onError(60006, "请求TT插屏视频广告错误");
            }

            // The listener gets 60006 in either case, but only the non-buffered path reports the
            // slot error. The waterfall is not advanced.
            if (buffOrCache) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportSlotError(adSlot == null ? 0 : adSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006 isBuff:" + buffOrCache, true);
            return;
        }

        // One ad per request, written onto the caller's slot. The express size is fixed at 1080 x
        // 1920, and orientation 0 maps to 2 while any other value maps to 1.
        adSlot.setAdCount(1);

        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + adSlot.getUnitId() + " isBuff:" + buffOrCache);
        AdSlot csjAdSlot = new AdSlot.Builder().setCodeId(adSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(buffOrCache ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(adSlot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(adSlot.getOrientation() == 0 ? 2 : 1)
                .build();

        AdEventReporter.reportRequest(adSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(csjAdSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // The waterfall or listener is notified before the 60007 load error is reported
                // for non-buffered requests.
                if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                    waterfallCallback.loadNext("tt");
                } else if (interactionAdListener != null) {
                    interactionAdListener.onError(errorCode, errorMsg);
                }

                if (buffOrCache) {
                    new StringBuilder().append(errorCode).append(":").append(errorMsg);
                } else {
                    AdEventReporter.reportLoadError(adSlot, "tt", 60007, errorCode + ":" + errorMsg);
                }

                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + errorCode + " : " + errorMsg + " isBuff:" + buffOrCache);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad reports the 60008 slot error whatever buffOrCache is.
                if (ad == null) {
                    if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                        waterfallCallback.loadNext("tt");
                    } else if (interactionAdListener != null) {
                        interactionAdListener.onError(-1, "请求TT模版新插屏广告无返回数据");
                    }

                    AdEventReporter.reportSlotError(adSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }

                List<UnionInteractionAd> unionInteractionAds = new ArrayList<>();
                // Created with extra argument 0 and given the slot's template and express size,
                // which the full-screen loader does not copy.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), 0, ad);
                adInfo.tag = sceneExp;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (float) (Integer) ad.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception ex) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + ex.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();

                // SspInteractionAd also receives buffOrCache and the slot. It is added to the list
                // only when a listener exists, and that list is the one passed to onLoad.
                SspInteractionAd interactionAd = new SspInteractionAd(ad, adInfo, buffOrCache, adSlot);
                if (interactionAdListener != null) {
                    unionInteractionAds.add(interactionAd);
                }

                AdEventReporter.reportLoaded(adInfo);
                adInfo.fetchDuration = 0;

                if (!buffOrCache) {
                    AdEventReporter.reportRealtimeLoaded(adInfo);
                }

                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + interactionAd.toString());

                if (interactionAdListener != null) {
                    interactionAdListener.onLoad(unionInteractionAds);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * Splash loader for callers that have no AdLoadRequest, with the timeout passed in. It works
     * on the result of clone() rather than the caller's slot. Success reaches only the listener as
     * a SplashAdHolder, and the waterfall is used only to move on after failures.
     */
    public static void loadSplashAdWithTimeout(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener unionSplashAdListener, final WaterfallCallback waterfallCallback, final String sceneExp, long timeout, final boolean buffOrCache) {
        UnionAdSlot adSlot = null;
        // A null unionAdSlot throws inside the try and, like a failed clone, leaves adSlot null,
        // so the not-ready path below handles it.
        try {
            adSlot = unionAdSlot.clone();
        } catch (Exception e) {
        }
        // As in loadSplashAd, nothing happens without a listener. An unready SDK with an
        // unfinished waterfall moves on with no report, and any other case gets 60006 plus a slot
        // error.
        if (adSlot == null || sdkReady == false) {
            if (unionSplashAdListener != null) {
                if (!sdkReady && waterfallCallback != null && !waterfallCallback.isFinished()) {
                    waterfallCallback.loadNext("tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余", true);
                } else {
                    unionSplashAdListener.onError(60006, "请求TT开屏广告错误");
                    AdEventReporter.reportSlotError(adSlot == null ? 0 : adSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
                    BLogger.e("UAD_LOG", "请求TT开屏广告错误60006", true);
                }
            }
            return;
        }
        // A final copy, so the anonymous listener can capture the cloned slot.
        final UnionAdSlot finalSlot = adSlot;
        AdEventReporter.reportRequest(finalSlot, "tt");

        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidth = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);

        // Same size rule as loadSplashAd: a positive slot height replaces the dp height, and the
        // px image height is recomputed from it.
        if (finalSlot.getExpressViewHeight() > 0) {
            expressViewHeight = finalSlot.getExpressViewHeight();
            screenHeight = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), expressViewHeight);
        }

        AdSlot csjAdSlot = new AdSlot.Builder()
                .setCodeId(finalSlot.getUnitId())
                .setAdLoadType(buffOrCache ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .build();

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + csjAdSlot.getCodeId() + " timeout=" + timeout);

        adNative.loadSplashAd(csjAdSlot, new TTAdNative.CSJSplashAdListener() {
            // Load success is ignored, and the ad is taken from onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                if (buffOrCache) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdEventReporter.reportLoadError(finalSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }

                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);

                if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                    waterfallCallback.loadNext("tt");
                } else {
                    if (unionSplashAdListener != null) {
                        unionSplashAdListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (csjSplashAd == null) {
                    if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                        waterfallCallback.loadNext("tt");
                    } else {
                        if (unionSplashAdListener != null) {
                            unionSplashAdListener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    }

                    if (buffOrCache) {
                        finalSlot.getSlotId();
                    } else {
                        AdEventReporter.reportSlotError(finalSlot.getSlotId(), "tt", 60008, "");
                    }

                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                    return;
                }

                AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), csjSplashAd);
                adInfo.tag = sceneExp;
                adInfo.appInfo = finalSlot.getAppInfo();
                adInfo.webInfo = finalSlot.getWebInfo();
                // Same price rule as elsewhere, but a failure is swallowed without logging and
                // leaves cpm unset.
                try {
                    if ("2".equals(finalSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) csjSplashAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (float) (Integer) csjSplashAd.getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = finalSlot.getCpm();
                    }
                } catch (Exception e) {
                }

                adInfo.wfSort = finalSlot.getWf_sort();
                adInfo.wfSwitch = finalSlot.getWf_switch();
                adInfo.unitId = finalSlot.getUnitId();
                adInfo.validTime = finalSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();

                // Wrapped as a SplashAdHolder rather than a UnionFullScreenAdImpl, so the bidding
                // methods reach it through the UnionSplashAd branch and getTTSplashAd().
                UnionSplashAd unionSplashAd = new SplashAdHolder(csjSplashAd, adInfo);
                AdEventReporter.reportLoaded(adInfo);

                adInfo.fetchDuration = 0;

                // The listener is called before the success log, and fetchDuration is already 0 by
                // then.
                if (unionSplashAdListener != null) {
                    unionSplashAdListener.onLoad(unionSplashAd);
                }

                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_LOG", "请求TT bidding开屏广告成功 cpm=" + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                } else {
                    BLogger.d("UAD_LOG", "请求TT开屏广告成功 cpm=" + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                }
            }

            // Render failure follows the same reporting and routing as load failure.
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                if (buffOrCache) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdEventReporter.reportLoadError(finalSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }

                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);

                if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                    waterfallCallback.loadNext("tt");
                } else {
                    if (unionSplashAdListener != null) {
                        unionSplashAdListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }
            }
        }, (int) timeout);

    }

    /**
     * Loads express feed ads for loadFeedAd. The width is the slot width or, when that is 0, the
     * screen width in dp, and the height is passed as 0. The slot's ad count is used as is, so
     * several ads can come back, and each is wrapped in a FeedAdWrapper.
     */
    private static void loadNativeFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener, final WaterfallCallback waterfallCallback, final String sceneExp, final boolean buffOrCache) {
        float expressViewWidth = unionAdSlot.getExpressViewWidth();
        if (unionAdSlot.getExpressViewWidth() == 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())//广告位id
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(buffOrCache ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();

        AdEventReporter.reportRequest(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int errorCode, String msg) {
                // LoadErrorHandler sees the failure before the waterfall or listener does. The
                // 60007 load error follows only for requests that are not for the cache.
                LoadErrorHandler.onFeedLoadError(unionAdSlot, errorCode, msg, "tt");

                if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                    waterfallCallback.loadNext("tt");
                } else {
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(errorCode, msg);
                    }
                }

                if (!buffOrCache) {
                    AdEventReporter.reportLoadError(unionAdSlot, "tt", 60007, errorCode + ":" + msg);
                }

                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 " + errorCode + " : " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result reports the 60008 slot error whatever buffOrCache is.
                if (list == null || list.size() == 0) {
                    if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                        waterfallCallback.loadNext("tt");
                    } else {
                        if (unionFeedAdListener != null) {
                            unionFeedAdListener.onError(-1, "请求TT信息流模版广告无返回数据");
                        }
                    }

                    AdEventReporter.reportSlotError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }

                // The list handed to onLoad holds one FeedAdWrapper per SDK ad, in SDK order, and
                // the waterfall is not told of a success.
                List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, list.get(i));

                    adInfo.tag = sceneExp;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                    try {
                        // The bidding price is read per ad; for example, price 300 gives ecpm 300
                        // and cpm "3.00". A failed read is logged and leaves cpm unset for that ad
                        // only.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = (Integer) list.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (float) (Integer) list.get(i).getMediaExtraInfo().get("price") / 100).replace(",", ".");
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception ex) {
                        BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + ex.getMessage());
                    }
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.retryCount = unionAdSlot.getRty_cn();

                    // fetchDuration is not set in this loop. Each wrapper also receives
                    // buffOrCache and the slot, and is added to the list only when a listener
                    // exists.
                    FeedAdWrapper feedAd = new FeedAdWrapper(list.get(i), adInfo, buffOrCache, unionAdSlot);
                    if (unionFeedAdListener != null) {
                        unionFeedAds.add(feedAd);
                    }

                    AdEventReporter.reportLoaded(adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功 " + feedAd.toString());
                }

                if (unionFeedAdListener != null) {
                    unionFeedAdListener.onLoad(unionFeedAds);
                }
            }
        });
    }

    /**
     * Loads self-rendered feed ads with a 640 x 320 image size. It takes no waterfall and sets no
     * load type, so errors and empty results always go straight to the listener.
     */
    private static void loadSelfRenderFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener, final String sceneExp) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())//广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(unionAdSlot.getAdCount())
                .build();

        AdEventReporter.reportRequest(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int errorCode, String msg) {

                // The listener hears first, then LoadErrorHandler, then the 60007 load error,
                // which is reported for every request because this path has no cache flag.
                if (unionFeedAdListener != null) {
                    unionFeedAdListener.onError(errorCode, msg);
                }

                LoadErrorHandler.onFeedLoadError(unionAdSlot, errorCode, msg, "tt");
                AdEventReporter.reportLoadError(unionAdSlot, "tt", 60007, errorCode + ":" + msg);
                BLogger.e("UAD_FEED_LOG", "请求TT信息流自渲染广告失败 " + errorCode + " : " + msg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.size() == 0) {
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }

                    AdEventReporter.reportSlotError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                    return;
                }

                List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // The AdInfo is built without price or waterfall fields; only the tag, app and
                    // web info, template, express size and retry count are copied.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));

                    adInfo.tag = sceneExp;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    FeedAdWrapper unionFeedAdImpl = new FeedAdWrapper(list.get(i), adInfo);
                    if (unionFeedAdListener != null) {
                        unionFeedAds.add(unionFeedAdImpl);
                    }

                    AdEventReporter.reportLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + unionFeedAdImpl.toString());
                }
                if (unionFeedAdListener != null) {
                    unionFeedAdListener.onLoad(unionFeedAds);
                }
            }
        });
    }

    /**
     * Public feed entry. An unready SDK or a null slot gives the listener 60006 and always reports
     * a slot error. slotType 1 goes to the self-rendered loader, which ignores waterfallCallback
     * and buffOrCache; any other value goes to the express loader.
     */
    public static void loadFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener, final WaterfallCallback waterfallCallback, final String sceneExp, final boolean buffOrCache) {
        if (unionAdSlot == null || sdkReady == false) {
            if (unionFeedAdListener != null) {
                unionFeedAdListener.onError(60006, "请求TT信息流广告错误");
            }

            AdEventReporter.reportSlotError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求TT信息流广告错误 60006", true);
            return;
        }

        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 adCount = " + unionAdSlot.getAdCount());
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + unionAdSlot.getUnitId());

        if (unionAdSlot.getSlotType() == 1) {
            //渲染广告参数拼接
            loadSelfRenderFeedAd(unionAdSlot, unionFeedAdListener, sceneExp);
        } else {
            //模版广告参数拼接
            loadNativeFeedAd(unionAdSlot, unionFeedAdListener, waterfallCallback, sceneExp, buffOrCache);
        }
    }

    /**
     * Loads a single express feed ad and delivers it as a UnionFullScreenAdImpl with
     * fullScreenFlag "1", following the AdLoadRequest rules of loadFullScreenVideoAd. A null
     * request returns without any callback.
     */
    public static void loadExpressFeedAd(final UnionAdSlot adSlot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }

        if ((adSlot == null || sdkReady == false)) {
            if (request.adListener != null) {
                request.adListener.onError(60006, "请求TT全屏信息流广告错误");
            }

            if (request.isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportSlotError(adSlot == null ? 0 : adSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", (adSlot == null ? null : adSlot.getUnitId()) + " 请求TT全屏信息流广告错误60006 isBuff:" + request.isBuff, true);
            return;
        }
        // The width falls back to the screen width in dp when the slot width is 0. The height is
        // the slot value as is, with no fallback.
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());

        if (adSlot.getExpressViewWidth() != 0) {
            expressViewWidth = adSlot.getExpressViewWidth();
        }

        adSlot.setAdCount(1);

        AdSlot csjAdSlot = new AdSlot.Builder()
                .setCodeId(adSlot.getUnitId())//广告位id
                .setSupportDeepLink(true)
                .setAdCount(adSlot.getAdCount())
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, adSlot.getExpressViewHeight())
                .build();

        AdEventReporter.reportBuffRequest(adSlot, "tt", request.isBuff);
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + adSlot.getUnitId() + " expressViewWidth=" + expressViewWidth);

        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadNativeExpressAd(csjAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                // Any exception thrown while logging, reporting or notifying is swallowed, so it
                // never propagates back into the SDK callback.
                try {
                    BLogger.e("UAD_FEED_LOG", adSlot.getUnitId() + "请求TT模板信息流广告失败 msg" + msg + " : " + errorCode + " isBuff:" + request.isBuff, !request.isBuff);

                    if (!request.isBuff) {
                        AdEventReporter.reportLoadError(adSlot, "tt", 60007, errorCode + ":" + msg);
                    }

                    // With a waterfall, handleError decides, and loadNext runs when it returns
                    // false. The listener hears of the error only when no waterfall is set.
                    if (request.waterfall != null) {
                        if (!request.waterfall.handleError(errorCode, msg)) {
                            request.waterfall.loadNext("tt");
                        }
                    } else if (request.adListener != null) {
                        request.adListener.onError(errorCode, msg);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                // This log is written before the list is checked, so it also appears for empty
                // results.
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功  isBuff:" + request.isBuff);
                if (request.isBuff) {
                    adSlot.getSlotId();
                } else if (list == null || list.size() == 0) {
                    AdEventReporter.reportSlotError(adSlot.getSlotId(), "tt", 60008, "");
                }

                // Empty results move an unfinished waterfall on; otherwise adListener gets -1.
                // handleError is not consulted here.
                if (list == null || list.size() == 0) {

                    if (request.waterfall != null && !request.waterfall.isFinished()) {
                        request.waterfall.loadNext("tt");
                    } else if (request.adListener != null) {
                        request.adListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + request.isBuff);
                    }

                    return;
                }

                // Only the first returned ad is used, since the count was forced to 1 above.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), 3, list.get(0));
                adInfo.tag = request.placement;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) list.get(0).getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (float) (Integer) list.get(0).getMediaExtraInfo().get("price") / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception ex) {
                    Log.e("UAD_FEED_LOG", "setCpm error:" + ex.getMessage());
                }
                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();

                adInfo.fullScreenFlag = "1";
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();

                // As in the other AdLoadRequest loaders, duplicate material blocks caching only
                // for buffered requests.
                boolean hasSameMaterial = MaterialChecker.hasSameMaterial(adSlot.getSlotId(), list.get(0));

                if (request.isBuff && hasSameMaterial) {
                    BLogger.d("UAD_LOG", "请求TT全屏信息流广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);

                    if (request.waterfall != null && !request.waterfall.handleError(60007, "请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.loadNext("tt");
                    }
                    return;
                }

                UnionFullScreenAdImpl unionFullScreenAd = new UnionFullScreenAdImpl(list.get(0), adInfo);

                AdEventReporter.reportLoaded(adInfo);
                adInfo.fetchDuration = 0;

                if (!request.isBuff) {
                    AdEventReporter.reportRealtimeLoaded(adInfo);
                }

                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功:" + adInfo.cpm);

                // Buffered requests with a waterfall go to the waterfall, and everything else goes
                // to adListener.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdLoaded(unionFullScreenAd);
                } else if (request.adListener != null) {
                    request.adListener.onLoad(unionFullScreenAd);
                }
            }
        });
    }

    /**
     * Loads express banner ads. It requires a non-null slot and a started SDK, because it has no
     * null or readiness check of its own. The width falls back to the screen width in dp, and the
     * height is the slot value.
     */
    public static void loadBannerAd(final UnionAdSlot unionAdSlot, final UnionBannerAd.UnionBannerAdListener unionBannerAdListener, final WaterfallCallback waterfallCallback, final String sceneExp, final boolean buffOrCache) {
        float expressViewWidth = unionAdSlot.getExpressViewWidth();
        if (unionAdSlot.getExpressViewWidth() == 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())//广告位id
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(buffOrCache ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, unionAdSlot.getExpressViewHeight())
                .build();

        AdEventReporter.reportRequest(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int errorCode, String msg) {

                // The 60007 load error is reported before the waterfall or listener is notified,
                // and only for requests that are not for the cache.
                if (!buffOrCache) {
                    AdEventReporter.reportLoadError(unionAdSlot, "tt", 60007, errorCode + ":" + msg);
                }

                if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                    waterfallCallback.loadNext("tt");
                } else {
                    if (unionBannerAdListener != null) {
                        unionBannerAdListener.onError(errorCode, msg);
                    }
                }

                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败 " + errorCode + " : " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Empty results report the 60008 slot error for every request.
                if (list == null || list.size() == 0) {

                    if (waterfallCallback != null && !waterfallCallback.isFinished()) {
                        waterfallCallback.loadNext("tt");
                    } else {
                        if (unionBannerAdListener != null) {
                            unionBannerAdListener.onError(-1, "请求banner模版广告无返回数据");
                        }
                    }

                    AdEventReporter.reportSlotError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
                    return;
                }
                // One BannerAdImpl per returned ad, in SDK order, delivered together through
                // onLoad. The waterfall only hears of failures.
                List<UnionBannerAd> unionBannerAds = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, list.get(i));

                    adInfo.tag = sceneExp;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                    // This loader sets source explicitly. The bidding methods here map a winner's
                    // source of "gdt" or "ks" to a bidder name.
                    adInfo.source = "tt";

                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = (Integer) list.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (float) (Integer) list.get(i).getMediaExtraInfo().get("price") / 100).replace(",", ".");
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception ex) {
                        Log.e("UAD_BANNER_LOG", "tt setCpm error:" + ex.getMessage());
                    }

                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();

                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    adInfo.reqCount = unionAdSlot.getReq_count();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    adInfo.isForce = unionAdSlot.isIs_force();
                    // Each BannerAdImpl gets its SDK ad, AdInfo and slot. The bidding methods
                    // later reach the SDK ad through its ttExpressAd field.
                    BannerAdImpl bannerAd = new BannerAdImpl(list.get(i), adInfo, unionAdSlot);
                    if (unionBannerAdListener != null) {
                        unionBannerAds.add(bannerAd);
                    }

                    AdEventReporter.reportLoaded(adInfo);
                    adInfo.fetchDuration = 0;

                    // Realtime loaded events are sent only for requests that are not for the
                    // cache, after fetchDuration has been reset to 0.
                    if (!buffOrCache) {
                        AdEventReporter.reportRealtimeLoaded(adInfo);
                    }

                    BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=" + bannerAd.getCpm() + " wf_switch=" + adInfo.wfSwitch);
                }
                if (unionBannerAdListener != null) {
                    unionBannerAdListener.onLoad(unionBannerAds);
                }
            }
        });
    }

    /**
     * Maps a package name to an AdInfo. The map is created on first use, an empty name or a null
     * AdInfo is ignored, and a repeated name replaces the earlier AdInfo.
     */
    public static void addInstallListener(String pkgName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(pkgName) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }

            BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + pkgName);
            installListeners.put(pkgName, adInfo);
        }
    }

    /**
     * WeakHashMap holds its keys weakly, so an entry can disappear once no other reference to the
     * package-name String remains. The field is null until addInstallListener adds the first
     * entry.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Tells the TT ad that lost the bidding the winning price and bidder.
     */
    public static void sendLossNotification(long slotId, Object winAdObject, Object lossAdObject) {
        // The branches are tried in order: reward, splash, interaction, banner, feed, full-screen.
        // The first one whose instanceof test matches either argument handles the call. A
        // ClassCastException, NullPointerException or NumberFormatException from the casts and
        // parses is caught below and reported as a third_bidding_loss error.
        try {
            if (winAdObject instanceof UnionRewardVideoAd || lossAdObject instanceof UnionRewardVideoAd) {
                AdInfo adInfo = null;
                double reportPrice = 0;
                String win_bidder = "";

                if (winAdObject != null && ((UnionRewardVideoAd) winAdObject).getAdInfo() != null) {
                    adInfo = ((UnionRewardVideoAd) winAdObject).getAdInfo();
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(adInfo.slotId);
                    // A winner cpm of "1" is replaced by the slot's lowest cpm before scaling by
                    // 100. For example, cpm "8.5" reports 850.0, and cpm "1" with a lowest cpm of
                    // 5 reports 500.0.
                    reportPrice = Double.parseDouble("1".equals(adInfo.cpm) ? String.valueOf(lowestCpm) : adInfo.cpm) * 100;

                    // Winner sources "gdt" and "ks" are sent as "ylh" and "kuai". Any other source
                    // leaves the bidder empty unless BiddingReporter supplies one.
                    if ("gdt".equals(adInfo.source)) {
                        win_bidder = "ylh";
                    } else if ("ks".equals(adInfo.source)) {
                        win_bidder = "kuai";
                    }

                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + win_bidder, true);

                    BiddingReportData data = BiddingReporter.getLossReportData("tt", (UnionRewardVideoAd) winAdObject, (UnionRewardVideoAd) lossAdObject);
                    // A non-empty source from BiddingReporter overrides both the price and the
                    // bidder, and sources other than gdt or ks pass through unchanged. The losing
                    // ad's AdInfo is given the reported price back in cpm units, e.g. 800.0 is
                    // stored as "8.0".
                    if (!TextUtils.isEmpty(data.getSource())) {
                        reportPrice = data.getReportCpm() * 100;

                        if ("gdt".equals(data.getSource())) {
                            win_bidder = "ylh";
                        } else if ("ks".equals(data.getSource())) {
                            win_bidder = "kuai";
                        } else {
                            win_bidder = data.getSource();
                        }

                        ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = data.getSource();

                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + win_bidder, true);
                    }

                    ((RewardAdHolder) lossAdObject).ttRewardVideoAd.loss(reportPrice, "102", win_bidder);

                    AdEventReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), (UnionRewardVideoAd) lossAdObject, "third_bidding_loss");
                } else if (winAdObject == null && lossAdObject != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    ((RewardAdHolder) lossAdObject).ttRewardVideoAd.loss(avgCpm * 100, "100", "");
                    AdEventReporter.reportBidding("tt", slotId, adInfo, lossAdObject, "third_bidding_loss");
                }
            } else if (winAdObject instanceof UnionSplashAd || lossAdObject instanceof UnionSplashAd) {
                // Splash, interaction, banner and feed losses report the winner's cpm × 100 (for
                // example, "6.5" gives 650.0) with code "102" and the mapped bidder. They reach
                // the SDK ad through getTTSplashAd(), getTTFullScreenVideoAd(), ttExpressAd or
                // getTtNativeExpressAd() respectively.
                double reportPrice = Double.parseDouble(((UnionSplashAd) winAdObject).getAdInfo().cpm) * 100;
                String win_bidder = "";
                if ("gdt".equals(((UnionSplashAd) winAdObject).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionSplashAd) winAdObject).getAdInfo().source)) {
                    win_bidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice);

                ((UnionSplashAd) lossAdObject).getTTSplashAd().loss(reportPrice, "102", win_bidder);
                AdEventReporter.reportBidding("tt", slotId, ((UnionSplashAd) winAdObject).getAdInfo(), (UnionSplashAd) lossAdObject, "third_bidding_loss");
            } else if (winAdObject instanceof UnionInteractionAd || lossAdObject instanceof UnionInteractionAd) {
                double reportPrice = Double.parseDouble(((UnionInteractionAd) winAdObject).getAdInfo().cpm) * 100;
                String win_bidder = "";
                if ("gdt".equals(((UnionInteractionAd) winAdObject).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) winAdObject).getAdInfo().source)) {
                    win_bidder = "kuai";
                }

                BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + reportPrice);

                ((UnionInteractionAd) lossAdObject).getTTFullScreenVideoAd().loss(reportPrice, "102", win_bidder);
                AdEventReporter.reportBidding("tt", slotId, ((UnionInteractionAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
            } else if (winAdObject instanceof UnionBannerAd || lossAdObject instanceof UnionBannerAd) {
                double reportPrice = Double.parseDouble(((UnionBannerAd) winAdObject).getAdInfo().cpm) * 100;
                String win_bidder = "";
                if ("gdt".equals(((UnionBannerAd) winAdObject).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionBannerAd) winAdObject).getAdInfo().source)) {
                    win_bidder = "kuai";
                }

                BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=" + reportPrice);

                ((BannerAdImpl) lossAdObject).ttExpressAd.loss(reportPrice, "102", win_bidder);
                AdEventReporter.reportBidding("tt", slotId, ((UnionBannerAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
            } else if (winAdObject instanceof UnionFeedAd || lossAdObject instanceof UnionFeedAd) {
                double reportPrice = Double.parseDouble(((UnionFeedAd) winAdObject).getAdInfo().cpm) * 100;
                String win_bidder = "";
                if ("gdt".equals(((UnionFeedAd) winAdObject).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionFeedAd) winAdObject).getAdInfo().source)) {
                    win_bidder = "kuai";
                }

                BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=" + reportPrice);

                ((UnionFeedAd) lossAdObject).getTtNativeExpressAd().loss(reportPrice, "102", win_bidder);
                AdEventReporter.reportBidding("tt", slotId, ((UnionFeedAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
            } else if (winAdObject instanceof UnionFullScreenVideoAd || lossAdObject instanceof UnionFullScreenVideoAd) {
                // The full-screen report price is the larger of the highest cached slot cpm and
                // the winner's cpm, both × 100; for example, 6.0 and "7.2" give 720.0.
                String win_bidder = "";
                double reportPrice = BiddingCacheChecker.getHighestSlotCpm() * 100;
                AdInfo adInfo = null;

                if (winAdObject != null && ((UnionFullScreenVideoAd) winAdObject).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) winAdObject).getAdInfo();
                    if (reportPrice < Double.parseDouble(adInfo.cpm) * 100) {
                        reportPrice = Double.parseDouble(adInfo.cpm) * 100;
                    }

                    if ("gdt".equals(adInfo.source)) {
                        win_bidder = "ylh";
                    } else if ("ks".equals(adInfo.source)) {
                        win_bidder = "kuai";
                    }
                }

                // If neither value is positive, the slot's average cpm × 100 is used; for example,
                // 3.0 gives 300.0.
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }

                BLogger.d("UAD_FULL_LOG", "tt full sendLossNotification reportPrice=" + reportPrice);

                // The loss goes to the first SDK object found on the wrapper, checking
                // ttFullScreenVideoAd, then ttExpressAd, then splashAd. A wrapper with none of
                // them sends nothing to the SDK but is still reported.
                if (((UnionFullScreenAdImpl) lossAdObject).ttFullScreenVideoAd != null) {
                    ((UnionFullScreenAdImpl) lossAdObject).ttFullScreenVideoAd.loss(reportPrice, "102", win_bidder);
                } else if (((UnionFullScreenAdImpl) lossAdObject).ttExpressAd != null) {
                    ((UnionFullScreenAdImpl) lossAdObject).ttExpressAd.loss(reportPrice, "102", win_bidder);
                } else if (((UnionFullScreenAdImpl) lossAdObject).splashAd != null) {
                    ((UnionFullScreenAdImpl) lossAdObject).splashAd.loss(reportPrice, "102", win_bidder);
                }

                // Without a winner AdInfo, a new AdInfo carries the report price back in cpm units
                // for the bidding report; for example, 300.0 becomes "3.0".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = (reportPrice / 100) + "";
                }

                AdEventReporter.reportBidding("tt", slotId, adInfo, lossAdObject, "third_bidding_loss");
            }
        } catch (Exception e) {
            // One catch covers every branch, including the final reportBidding call.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the TT ad that won the bidding the second price and sets its own price.
     */
    public static void sendWinNotification(long slotId, Object winAdObject, Object lossAdObject) {
        // TT is first told the second price through win(), as the competitor's cpm × 100. It is
        // then given this ad's own ecpm through setPrice(), in the SDK's raw price units. The
        // reward branch needs only winAdObject to be a reward ad. The other branches need both
        // arguments to be of the same type, or nothing is sent. Any exception is reported as
        // "third_bidding_win".
        try {
            if (winAdObject instanceof UnionRewardVideoAd) {
                if (winAdObject != null && ((UnionRewardVideoAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm, true);

                    double reportPrice;
                    // The second price comes from a rewarded-video loser, with a cpm of "1"
                    // replaced by that slot's lowest cpm. Any other loser, or none, falls back to
                    // the average cpm of slotId. For example, a loser cpm of "4.25" gives 425.0.
                    if (lossAdObject != null && lossAdObject instanceof UnionRewardVideoAd) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAdObject).getAdInfo().slotId);
                        reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm) * 100;

                        BiddingReportData data = BiddingReporter.getWinReportData("tt", (UnionRewardVideoAd) winAdObject, (UnionRewardVideoAd) lossAdObject);
                        // A non-empty source from BiddingReporter replaces the second price, and
                        // that price is written back to the runner-up's AdInfo in cpm units.
                        if (!TextUtils.isEmpty(data.getSource())) {
                            reportPrice = data.getReportCpm() * 100;
                            ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = reportPrice / 100 + "";
                            ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = data.getSource();
                        }
                    } else {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    // Example: a reportPrice of 425.0 is passed to win(), and an ecpm of 1234 then
                    // goes to setPrice as 1234.0.
                    BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" + reportPrice, true);

                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm, true);

                    ((RewardAdHolder) winAdObject).ttRewardVideoAd.win(reportPrice);
                    ((RewardAdHolder) winAdObject).ttRewardVideoAd.setPrice((double) ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm);

                    AdEventReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionSplashAd && lossAdObject instanceof UnionSplashAd) {
                if (winAdObject != null && ((UnionSplashAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) winAdObject).getAdInfo().ecpm, true);
                    // Splash, interaction, banner and feed wins use the loser's cpm × 100 directly
                    // (for example, "5.5" gives 550.0), with no lowest-cpm substitution and no
                    // average fallback.
                    double reportPrice = Double.parseDouble(((UnionSplashAd) lossAdObject).getAdInfo().cpm) * 100;
                    ((UnionSplashAd) winAdObject).getTTSplashAd().win(reportPrice);
                    ((UnionSplashAd) winAdObject).getTTSplashAd().setPrice((double) ((UnionSplashAd) winAdObject).getAdInfo().ecpm);
                    AdEventReporter.reportBidding("tt", slotId, ((UnionSplashAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionInteractionAd && lossAdObject instanceof UnionInteractionAd) {
                if (winAdObject != null && ((UnionInteractionAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) winAdObject).getAdInfo().ecpm, true);
                    double reportPrice = Double.parseDouble(((UnionInteractionAd) lossAdObject).getAdInfo().cpm) * 100;
                    ((UnionInteractionAd) winAdObject).getTTFullScreenVideoAd().win(reportPrice);
                    ((UnionInteractionAd) winAdObject).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) winAdObject).getAdInfo().ecpm);
                    AdEventReporter.reportBidding("tt", slotId, ((UnionInteractionAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionBannerAd && lossAdObject instanceof UnionBannerAd) {
                if (winAdObject != null && ((UnionBannerAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "TT banner sendWinNotification ecpm=" + ((UnionBannerAd) winAdObject).getAdInfo().ecpm, true);
                    double reportPrice = Double.parseDouble(((UnionBannerAd) lossAdObject).getAdInfo().cpm) * 100;
                    ((BannerAdImpl) winAdObject).ttExpressAd.win(reportPrice);
                    ((BannerAdImpl) winAdObject).ttExpressAd.setPrice((double) ((UnionBannerAd) winAdObject).getAdInfo().ecpm);
                    AdEventReporter.reportBidding("tt", slotId, ((UnionBannerAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionFeedAd && lossAdObject instanceof UnionFeedAd) {
                if (winAdObject != null && ((UnionFeedAd) winAdObject).getAdInfo() != null) {
                    double reportPrice = Double.parseDouble(((UnionFeedAd) lossAdObject).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_FEED_LOG", "tt feed sendWinNotification ecpm=" + ((UnionFeedAd) winAdObject).getAdInfo().ecpm, true);
                    ((UnionFeedAd) winAdObject).getTtNativeExpressAd().win(reportPrice);
                    ((UnionFeedAd) winAdObject).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) winAdObject).getAdInfo().ecpm);
                    AdEventReporter.reportBidding("tt", slotId, ((UnionFeedAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionFullScreenVideoAd && lossAdObject instanceof UnionFullScreenVideoAd) {
                if (winAdObject != null && ((UnionFullScreenVideoAd) winAdObject).getAdInfo() != null) {
                    // Full-screen starts from the highest cached slot cpm × 100 but replaces it
                    // with the loser's cpm × 100 whenever the loser has an AdInfo, even when that
                    // is lower; for example, 6.0 and "4.0" give 400.0. The loss side instead keeps
                    // the larger of the two.
                    double reportPrice = BiddingCacheChecker.getHighestSlotCpm() * 100;
                    if (lossAdObject != null && ((UnionFullScreenVideoAd) lossAdObject).getAdInfo() != null) {
                        reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) lossAdObject).getAdInfo().cpm) * 100;
                    }
                    // A non-positive price falls back to the slot's average cpm × 100.
                    if (reportPrice <= 0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    BLogger.d("UAD_FULL_LOG", "tt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm, true);

                    // win and setPrice go to the first SDK object set on the wrapper, in the order
                    // ttFullScreenVideoAd, ttExpressAd, splashAd.
                    if (((UnionFullScreenAdImpl) winAdObject).ttFullScreenVideoAd != null) {
                        ((UnionFullScreenAdImpl) winAdObject).ttFullScreenVideoAd.win(reportPrice);
                        ((UnionFullScreenAdImpl) winAdObject).ttFullScreenVideoAd.setPrice((double) ((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm);
                    } else if (((UnionFullScreenAdImpl) winAdObject).ttExpressAd != null) {
                        ((UnionFullScreenAdImpl) winAdObject).ttExpressAd.win(reportPrice);
                        ((UnionFullScreenAdImpl) winAdObject).ttExpressAd.setPrice((double) ((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm);
                    } else if (((UnionFullScreenAdImpl) winAdObject).splashAd != null) {
                        ((UnionFullScreenAdImpl) winAdObject).splashAd.win(reportPrice);
                        ((UnionFullScreenAdImpl) winAdObject).splashAd.setPrice((double) ((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm);
                    }

                    AdEventReporter.reportBidding("tt", slotId, ((UnionFullScreenVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Errors are reported through reportBiddingError without a log line, unlike the loss
            // side.
            AdEventReporter.reportBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

}
