/*
 * Connects the union ad layer to the Noah ad SDK: it starts that SDK once, loads feed, splash and
 * reward video ads through it, and tells it about bidding wins and losses. Each load method
 * reports a request, asks the SDK for an ad, and turns the result into an AdInfo-bearing wrapper
 * (FeedAdWrapper, SplashAdHolder or RewardAdHolder). The wrapper goes to the caller's listener or,
 * for buffered reward loads, to the waterfall. When a load returns nothing or fails, most paths
 * advance the waterfall callback if one is present and not exhausted, and otherwise send onError
 * to the listener. The static sdkInitialized flag is shared by all methods: splash and reward
 * loads refuse to run until initSdk has succeeded, and reward buffer loads consult AdCacheStore so
 * the same material is not cached twice.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledAppUtils;
import com.lannevel.union.sdk.AdConstants;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.bidcache.BiddingReporter;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.SplashAdHolder;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.waterfall.WaterfallCallback;
import com.noah.api.AdError;
import com.noah.api.BiddingInfo;
import com.noah.api.BiddingInfoList;
import com.noah.api.NativeAd;
import com.noah.api.NoahSdk;
import com.noah.api.NoahSdkConfig;
import com.noah.api.RewardedVideoAd;
import com.noah.api.SplashAd;
import com.noah.replace.ISplashRewardListener;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * noah平台的广告加载器
 */
public final class NoahAdLoader {

    /**
     * Becomes true only after NoahSdk.init returns without throwing, and nothing in this class
     * resets it. Later initSdk calls therefore do nothing, and loadSplashAd and loadRewardVideoAd
     * fail fast while it is still false.
     */
    private static boolean sdkInitialized = false;

    /**
     * Does nothing when appId is empty or the SDK is already started. On success it sets the flag,
     * reports init with status 1 and logs. Any exception from the builders or from init is caught
     * and reported with status 0 and the message, or an empty string when the message is null. The
     * flag then stays false, so a later call can try again.
     */
    public static void initSdk(Application context, String appId) {
        try {
            if (!TextUtils.isEmpty(appId) && !sdkInitialized) {
                // The outer settings decide how the SDK obtains device data. OAID permission is
                // reported as granted, and both OAID getters return GlobalConfig.getOAID(). IMEI,
                // device-id and MAC queries get empty strings and the hardware-address query gets
                // null. The installed-package list is built from InstalledAppUtils rather than
                // from the package manager's own listing.
                NoahSdk.init(context, new NoahSdkConfig.Builder().setAppKey(appId).setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                    @Override
                    public boolean grantOaidPermission() {
                        return true;
                    }

                    @Override
                    public String getOAID() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public String getOAID2() {
                        // Returns the same value as getOAID, so the SDK sees one identifier
                        // through both getters.
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public String getImei(TelephonyManager tm) {
                        return "";
                    }

                    @Override
                    public String getImei(TelephonyManager tm, int slot) {
                        return "";
                    }

                    @Override
                    public String getDeviceId(TelephonyManager tm, int slot) {
                        return "";
                    }

                    @Override
                    public String getDeviceId(TelephonyManager tm) {
                        return "";
                    }

                    @Override
                    public String getMacAddress(WifiInfo wi) {
                        return "";
                    }

                    @Override
                    public byte[] getHardwareAddress(NetworkInterface netInf) {
                        return null;
                    }

                    @Override
                    public List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
                        // Each name from InstalledAppUtils is looked up with flags 0, whatever
                        // flags the SDK passed in, and an empty name list gives an empty result.
                        List<PackageInfo> packages = new ArrayList<>();
                        // One try wraps the whole loop. The first lookup that throws, for example
                        // NameNotFoundException for a package that is no longer installed, ends
                        // the loop, and the list returned holds only the packages found before it.
                        try {
                            for (String packageName : InstalledAppUtils.getInstance().getPackageNames(context)) {
                                packages.add(pm.getPackageInfo(packageName, 0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return packages;
                    }

                }).build(), new com.noah.api.GlobalConfig.Builder().build());
                // Placed after init so that a throwing init skips both the flag and the success
                // report.
                sdkInitialized = true;
                AdEventReporter.reportSdkInit("noah", 1, "");
                BLogger.d("UAD_LOG", "noah sdk init success", true);
            }
        } catch (Exception e) {
            AdEventReporter.reportSdkInit("noah", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "noah sdk init fail:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * Load feed ad
     */
    public static void loadFeedAd(UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener,
                                  final WaterfallCallback callback, final String tag, final boolean isBuffer) {
        // adSlot must be non-null, because its getters are called here and in every callback
        // without a check. Unlike the splash and reward loads, this path does not look at
        // sdkInitialized before requesting.
        AdEventReporter.reportRequest(adSlot, "noah");
        // A new anonymous listener is created per call, so its feedAd and clickReported fields
        // belong to this request only. The SDK may answer through either onAdLoaded overload.
        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new NativeAd.AdListener() {


            // Set by onAdLoaded; a list load leaves its last ad here. Until then, the click, close
            // and show handlers below see null here.
            private FeedAdWrapper feedAd;

            // Guards the click-cache report and the addInstallListener call so they run at most once per
            // load, however many clicks arrive.
            private boolean clickReported = false;

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // A null single ad counts as no fill. The waterfall moves on while it has sources
                // left, and otherwise the listener gets -1. The 60008 load-fail report is sent in
                // both cases, for buffer and non-buffer loads alike.
                if (nativeAd == null) {
                    if (callback != null && !callback.isExhausted()) {
                        callback.requestNext("noah");
                    } else if (listener != null) {
                        listener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportLoadFail(adSlot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                    return;
                }
                // The AdInfo starts from the SDK ad and is then filled with the slot's app, web,
                // template and express-size settings, so later reports and rendering carry them.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), nativeAd);
                adInfo.tag = tag;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    // When the slot's wf switch is "2", the price comes from the ad itself. For
                    // example, getPrice() 1234 gives ecpm 1234 and cpm "12.34" after the division
                    // by 100 and two-decimal formatting. Any other switch value copies the slot's
                    // configured cpm and leaves ecpm unset here.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (int) nativeAd.getPrice();
                        // String.format uses the default locale, which can write a comma as the
                        // decimal mark. The replace turns "12,34" back into "12.34", so the
                        // Double.parseDouble calls on cpm in the bidding methods can read it.
                        adInfo.cpm = String.format("%.2f",
                                ((float) nativeAd.getPrice()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_LOG", "feedAd NOAH cpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.retryCount = adSlot.getRty_cn();
                // The wrapper is stored in the field because the click, close and show callbacks
                // arrive later and need its AdInfo, interaction listener and dislike callback.
                feedAd = new FeedAdWrapper(nativeAd, adInfo, isBuffer, adSlot);
                List<UnionFeedAd> list = new ArrayList<>();
                list.add(feedAd);
                AdEventReporter.reportLoadSuccess(adInfo);
                BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + feedAd.toString());
                // This overload always delivers a one-element list.
                if (listener != null) {
                    listener.onLoad(list);
                }
            }

            @Override
            public void onAdLoaded(List<NativeAd> list) {
                // Null and empty lists take the same no-fill path as a null single ad, including
                // the 60008 report.
                if (list == null || list.size() == 0) {
                    if (callback != null && !callback.isExhausted()) {
                        callback.requestNext("noah");
                    } else if (listener != null) {
                        listener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportLoadFail(adSlot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> feedAdList = new ArrayList<>();
                // Each ad gets its own AdInfo, wrapper and load-success report, and all of them
                // are delivered in one onLoad call after the loop. For example, three SDK ads give
                // three success reports and one onLoad with three items.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.tag = tag;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = (int) list.get(i).getPrice();
                            adInfo.cpm = String.format("%.2f", ((float) list.get(i).getPrice()) / 100)
                                    .replace(",", ".");
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.retryCount = adSlot.getRty_cn();
                    FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), adInfo, isBuffer, adSlot);
                    feedAd = feedAdWrapper;
                    feedAdList.add(feedAdWrapper);
                    AdEventReporter.reportLoadSuccess(adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + feedAdWrapper.toString());
                }
                if (listener != null) {
                    listener.onLoad(feedAdList);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // Errors advance the waterfall first. Only when none is left does the listener
                // receive the SDK's code and message, or 0 and an empty string when adError is
                // null.
                if (callback != null && !callback.isExhausted()) {
                    callback.requestNext("noah");
                } else if (listener != null) {
                    listener.onError(adError != null ? adError.getErrorCode() : 0,
                            adError != null ? adError.getErrorMessage() : "");
                }
                if (adError != null) {
                    // This load-fail report is skipped for buffer loads, while the no-fill paths
                    // above report for both kinds. A null adError skips both the report and the
                    // log.
                    if (!isBuffer) {
                        AdEventReporter.reportLoadFail(adSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMessage());
                }
            }

            // Generic ad events and download-status changes are received but not acted on.
            @Override
            public void onAdEvent(NativeAd nativeAd, int i, Object o) {

            }

            @Override
            public void onDownloadStatusChanged(NativeAd nativeAd, int i) {

            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告点击");
                // A click that arrives while feedAd is still null is dropped, with no report.
                // Otherwise each click is reported and forwarded to the interaction listener with
                // null views and AdConstants.IN_FROM_AD_SDK_TYPE.
                if (feedAd != null) {
                    AdEventReporter.reportClick(feedAd.getAdInfo());
                    if (feedAd.getInteractionListener() != null) {
                        feedAd.getInteractionListener().onAdClicked(null, null, null, AdConstants.IN_FROM_AD_SDK_TYPE);
                    }
                    if (feedAd.getAdInfo() != null && feedAd.getAdInfo().needsInstallTrack && !clickReported) {
                        AdEventReporter.reportClickCache(feedAd.getAdInfo());
                        // Install tracking is registered through GdtAdLoader.addInstallListener
                        // with the ad's package name and AdInfo. It happens only when the AdInfo
                        // has needsInstallTrack set.
                        GdtAdLoader.addInstallListener(feedAd.getAdInfo().packageName, feedAd.getAdInfo());
                        clickReported = true;
                    }
                }
            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告onADClosed");
                // An SDK close is forwarded to the wrapper's dislike callback as onSelected(1, "",
                // true). No close report is sent here.
                if (feedAd != null && feedAd.getDislikeCallback() != null) feedAd.getDislikeCallback().onSelected(1, "", true);
            }

            @Override
            public void onAdShown(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(null, null, null, AdConstants.IN_FROM_AD_SDK_TYPE);
                }
                // The non-buffer show report is sent only when isBuffer is false, while the
                // general show report below is sent on every show callback.
                if (!isBuffer) {
                    if (feedAd != null) {
                        AdEventReporter.reportNonBufferShow(feedAd.getAdInfo());
                    }
                }
                AdEventReporter.reportShow(feedAd.getAdInfo());
                // 预加载信息流
                AdCacheStore.getInstance().preloadFeedWf(adSlot);
            }
        });
    }

    /**
     * 加载开屏广告
     */
    public static void loadSplashAd(UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashAdListener,
                                    final WaterfallCallback callback, final String tag, long timeoutMillis, boolean isBuffer) {
        // A splash load needs both a slot and a started SDK. If only the SDK is missing and the
        // waterfall has sources left, the waterfall moves on; every other case, including a null
        // slot, gives onError 60001. With a null listener, neither happens. The report uses slot
        // id 0 for a null slot, code 60006 when the SDK is not started and 60001 otherwise. For
        // example, a started SDK with a null slot reports 60001 with id 0.
        if (adSlot == null || !sdkInitialized) {
            if (splashAdListener != null) {
                if (!sdkInitialized && callback != null && !callback.isExhausted()) {
                    callback.requestNext("noah");
                    BLogger.e("UAD_LOG", "noah请求开屏广告未初始化，进行补余", true);
                } else {
                    splashAdListener.onError(60001, "noah请求开屏广告错误");
                }
            }
            AdEventReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "noah",
                    sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "noah请求开屏广告错误：60001", true);
            return;
        }
        AdEventReporter.reportRequest(adSlot, "noah");
        BLogger.d("UAD_LOG", "noah请求开屏广告unitId:" + adSlot.getUnitId() + " timeout:" + timeoutMillis);
        // The holder is created before the request so every callback below shares it. It stays
        // empty until onAdLoaded stores the AdInfo and the SDK ad.
        final SplashAdHolder splashAd = new SplashAdHolder("noah");
        SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null, adSlot.getUnitId(), new SplashAd.AdListener() {

            // Limits the click-cache report and install-listener registration to one per load, as
            // in the feed path.
            private boolean clickReported = false;

            @Override
            public void onAdLoaded(SplashAd noahSplashAd) {
                // No fill follows the feed pattern, except that the 60008 report is skipped for
                // buffer loads.
                if (noahSplashAd == null) {
                    if (callback != null && !callback.isExhausted()) {
                        callback.requestNext("noah");
                    } else if (splashAdListener != null) {
                        splashAdListener.onError(-1, "noah请求开屏广告无返回数据");
                    }
                    if (!isBuffer) {
                        AdEventReporter.reportLoadFail(adSlot.getSlotId(), "noah", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "noah请求开屏广告无返回数据", true);
                    return;
                }
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), noahSplashAd);
                adInfo.tag = tag;
                // Uses the same wf switch "2" price rule as the feed path, but a pricing exception
                // here is caught without any log.
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (int) noahSplashAd.getPrice();
                        adInfo.cpm = String.format("%.2f",
                                ((float) noahSplashAd.getPrice()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {

                }
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                // The fetch time runs from the slot's start-fetch mark to now; for example, start
                // 1000 and now 1450 give 450. It is kept only for the load-success report and then
                // reset to 0, so later reports built from the same AdInfo carry 0.
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                // The holder gets both the AdInfo and the SDK ad before the success report and
                // onLoad, so the listener always receives a filled holder.
                splashAd.setAdInfo(adInfo);
                splashAd.setNoahSplashAd(noahSplashAd);
                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                if (splashAdListener != null) {
                    splashAdListener.onLoad(splashAd);
                }
                BLogger.d("UAD_LOG", "noah请求开屏广告成功cpm:" + adInfo.cpm + " wf:" + adInfo.wfSwitch);
            }

            @Override
            public void onAdError(AdError adError) {
                // Unlike the no-fill path, the load-fail report here comes before the waterfall or
                // listener is told. The listener's message puts a fixed prefix before the SDK's
                // message.
                BLogger.e("UAD_LOG", "noah开屏onAdError:" + adError.toString());
                if (!isBuffer) {
                    AdEventReporter.reportLoadFail(adSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                }
                if (callback != null && !callback.isExhausted()) {
                    callback.requestNext("noah");
                } else if (splashAdListener != null) {
                    splashAdListener.onError(adError.getErrorCode(), "noah请求开屏广告失败:" + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdClicked(SplashAd noahSplashAd) {
                BLogger.d("UAD_LOG", "noah开屏onAdClicked：" + noahSplashAd.getAdId());
                // Clicks, shows, skips and time-overs all read the AdInfo from the holder, so
                // their reports carry data only after onAdLoaded has filled it.
                AdEventReporter.reportClick(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().needsInstallTrack && !clickReported) {
                    AdEventReporter.reportClickCache(splashAd.getAdInfo());
                    GdtAdLoader.addInstallListener(splashAd.getAdInfo().packageName, splashAd.getAdInfo());
                    clickReported = true;
                }
            }

            @Override
            public void onAdShown(SplashAd noahSplashAd) {
                BLogger.d("UAD_LOG", "noah开屏onAdShown：" + noahSplashAd.getAdId());
                AdEventReporter.reportShow(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            // Splash rewards, landing-page shows, intercepted clicks and extra stats are only
            // logged and not forwarded.
            @Override
            public void onAdReward(ISplashRewardListener iRewardListener) {
                BLogger.d("UAD_LOG", "noah开屏onAdReward...");
            }

            @Override
            public void onAdSkip(SplashAd noahSplashAd) {
                BLogger.d("UAD_LOG", "noah开屏onAdSkip：" + noahSplashAd.getOriginData());
                // Skip and time-over each have their own report and are forwarded to the matching
                // interaction-listener method when one is set.
                AdEventReporter.reportSkip(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver(SplashAd noahSplashAd) {
                BLogger.d("UAD_LOG", "noah开屏onAdTimeOver：" + noahSplashAd.getOriginData());
                AdEventReporter.reportTimeOver(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onSplashLpShow(boolean b) {
                BLogger.d("UAD_LOG", "noah开屏onSplashLpShow：" + b);
            }

            @Override
            public void onInterceptClick(int i, Map<String, String> map) {
                BLogger.d("UAD_LOG", "noah开屏onInterceptClick：" + i);
            }

            @Override
            public void onAdExtraStat(int i, String s, Map<String, String> map) {
                BLogger.d("UAD_LOG", "noah开屏onAdExtraStat：" + i + " s:" + s);
            }
        });
    }

    /**
     * Load reward video
     */
    public static void loadRewardVideoAd(UnionAdSlot adSlot, AdLoadRequest request) {
        // With no request there is no listener or waterfall to tell, so the call returns without
        // reporting.
        if (request == null) {
            return;
        }
        // Unlike the splash path, a missing slot or a stopped SDK always goes to the reward
        // listener with 60006 and never to the waterfall. The report is skipped for buffer loads
        // and uses 60006 when the SDK is not started, or 60001 when only the slot is missing.
        if (adSlot == null || !sdkInitialized) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "noah请求激励视频广告错误");
            }
            if (!request.isBuff) {
                AdEventReporter.reportLoadFail(adSlot == null ? 0L : adSlot.getSlotId(), "noah",
                        sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "noah请求激励视频广告错误:60006", true);
            return;
        }
        // A buffer load for a unit that already has a cached placement fetches nothing. The
        // waterfall is offered shouldRetry with 60007 first, and requestNext runs only when it
        // declines. With no waterfall, the call ends without any callback.
        if (request.isBuff && BiddingCacheChecker.hasCachedPlacement(adSlot.getUnitId())) {
            if (request.waterfall != null && !request.waterfall.shouldRetry(60007,
                    adSlot.getUnitId() + "广告位已经存在缓存")) {
                request.waterfall.requestNext("noah");
            }
            return;
        }
        BLogger.d("UAD_LOG", "noah请求激励视频广告unitId:" + adSlot.getUnitId() + " wfSwitch:" + adSlot.getWf_switch());
        // The ad count is set to 1 on the caller's slot object before the request is reported.
        adSlot.setAdCount(1);
        AdEventReporter.reportRewardRequest(adSlot, "noah", request.isBuff);
        // Shared by every callback below. onAdLoaded fills it, and the play, click, show and close
        // callbacks read its AdInfo and interaction listener.
        final RewardAdHolder rewardAdHolder = new RewardAdHolder("noah");
        RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new RewardedVideoAd.AdListener() {

            // Recorded in onAdShown and subtracted in onAdClosed to get the on-screen time. If no
            // show was seen, it is still 0, and the close duration equals the current time in
            // milliseconds.
            private long shownTime = 0L;

            @Override
            public void onVideoStart(RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onVideoStart cpm:" + rewardedVideoAd.getPrice());
            }

            @Override
            public void onVideoEnd(RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onVideoEnd cpm:" + rewardedVideoAd.getPrice());
                // Video end is forwarded as onVideoComplete and then reported, independently of
                // the reward callback.
                if (rewardAdHolder.getAdInteractionListener() != null) {
                    rewardAdHolder.getAdInteractionListener().onVideoComplete();
                }
                AdEventReporter.reportVideoEnd(rewardAdHolder.getAdInfo());
            }

            @Override
            public void onRewarded(RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onRewarded cpm:" + rewardedVideoAd.getPrice());
                if (rewardAdHolder.getAdInteractionListener() != null) {
                    // The reward multiplier is 2 while AdCacheStore.doubleRewardEnabled is set and 1
                    // otherwise.
                    rewardAdHolder.getAdInteractionListener().onRewardVerify(true,
                            AdCacheStore.doubleRewardEnabled ? 2 : 1, 0, "");
                }
                AdEventReporter.reportReward(rewardAdHolder.getAdInfo());
            }

            @Override
            public void onAdClicked(RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onAdClicked cpm:" + rewardedVideoAd.getPrice());
                if (rewardAdHolder.getAdInteractionListener() != null) {
                    rewardAdHolder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportClick(rewardAdHolder.getAdInfo());
            }

            @Override
            public void onAdShown(RewardedVideoAd rewardedVideoAd) {
                BLogger.d("UAD_LOG", "noah onAdShown cpm:" + rewardedVideoAd.getPrice());
                shownTime = System.currentTimeMillis();
                AdEventReporter.reportShow(rewardAdHolder.getAdInfo());
                if (rewardAdHolder.getAdInteractionListener() != null) {
                    rewardAdHolder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onAdClosed(RewardedVideoAd rewardedVideoAd) {
                // One try covers the whole close sequence: the show-again dialog, the close
                // report, the close-with-duration report, then AdCacheHelper.cacheAfterClose. If
                // any step throws, the steps after it are skipped and only a log line is left.
                try {
                    BLogger.d("UAD_LOG", "noah onAdClosed cpm:" + rewardedVideoAd.getPrice());
                    FeedDialogUtils.showAgainDialog(rewardAdHolder.getAdInteractionListener(), rewardAdHolder.getAdInfo());
                    AdEventReporter.reportClose(rewardAdHolder.getAdInfo());
                    // For example, a show at 10000 ms and a close at 25000 ms give a duration of
                    // 15000.
                    AdEventReporter.reportCloseWithDuration(rewardAdHolder.getAdInfo(), System.currentTimeMillis() - shownTime);
                    AdCacheHelper.cacheAfterClose(rewardAdHolder.getAdInfo());
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "noah onAdClosed Exception:" + e.getMessage());
                }
            }

            @Override
            public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {
                // On no fill, the waterfall is tried first while it is not exhausted, and
                // otherwise the listener gets -1. The 60008 report is for non-buffer loads only.
                if (rewardedVideoAd == null) {
                    if (request.waterfall != null && !request.waterfall.isExhausted()) {
                        request.waterfall.requestNext("noah");
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                    }
                    if (!request.isBuff) {
                        AdEventReporter.reportLoadFail(adSlot.getSlotId(), "noah", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "noah请求激励视频广告无返回数据");
                    return;
                }
                // The tag comes from the request's placement rather than from a tag argument.
                // Source is set to "noah", which is the AdInfo field the bidding methods below
                // compare against "gdt", "tt" and "ks" when this ad is the other party.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), rewardedVideoAd);
                adInfo.tag = request.placement;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                adInfo.source = "noah";
                try {
                    // Uses the same price rule as the other paths. For example, getPrice() 850
                    // gives ecpm 850 and cpm "8.50"; an exception is caught silently.
                    if ("2".equals(adSlot.getWf_switch())) {
                        BLogger.d("UAD_LOG", "noah cpm:" + rewardedVideoAd.getPrice());
                        adInfo.ecpm = (int) rewardedVideoAd.getPrice();
                        adInfo.cpm = String.format("%.2f", ((float) rewardedVideoAd.getPrice()) / 100)
                                .replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {

                }
                rewardAdHolder.setAdInfo(adInfo);
                rewardAdHolder.rewardedVideoAd = rewardedVideoAd;
                // rewardedVideoAd must be stored on the holder first, because its session id is
                // what isSameRequestId compares against the caches.
                boolean isSameRequest = isSameRequestId(adSlot.getSlotId(), rewardAdHolder.rewardedVideoAd);
                BLogger.d("UAD_LOG", "noah isSameRequestId:" + isSameRequest + " isBuff:" + request.isBuff);
                // For buffer loads, an ad whose session id is already cached for this slot is not
                // delivered. A duplicate report is sent, and the waterfall retries, or moves on
                // when shouldRetry declines. Non-buffer loads deliver such ads normally.
                if (request.isBuff && isSameRequest) {
                    BLogger.d("UAD_LOG", "noah请求激励视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicateAd(adInfo);
                    if (request.waterfall != null && !request.waterfall.shouldRetry(60007,
                            "noah请求激励视频广告成功、存在相同的物料，不做缓存")) {
                        request.waterfall.requestNext("noah");
                    }
                    return;
                }
                // The success report carries the measured fetchDuration, which is reset to 0 right
                // after, as in the splash path.
                AdEventReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                if (!request.isBuff) {
                    AdEventReporter.reportNonBufferShow(adInfo);
                }
                BLogger.d("UAD_LOG", "noah请求激励视频广告成功");
                // A buffer load with a waterfall hands the holder to the waterfall. Every other
                // case, including a buffer load without a waterfall, goes to the reward listener.
                if (request.waterfall != null && request.isBuff) {
                    request.waterfall.onAdObject(rewardAdHolder);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(rewardAdHolder);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                BLogger.d("UAD_LOG", "noah onAdError:" + adError.toString());
                if (!request.isBuff) {
                    AdEventReporter.reportLoadFail(adSlot, "noah", 60007, adError.toString());
                }
                BLogger.e("UAD_LOG", adSlot.getUnitId() + "noah请求激励视频广告失败：" + adError.toString());
                // With a waterfall, the SDK's code and message go to shouldRetry, and requestNext
                // runs only when it declines. The listener is told only when there is no waterfall
                // at all, so an exhausted waterfall is still the one consulted here.
                if (request.waterfall != null) {
                    if (!request.waterfall.shouldRetry(adError.getErrorCode(), adError.getErrorMessage())) {
                        request.waterfall.requestNext("noah");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(adError.getErrorCode(), adError.getErrorMessage());
                }
            }
        });
    }

    /**
     * Returns true when the ad's session id equals the sessionId of any cached AdInfo under slotId
     * in the reward, feed or full-screen cache. The caches are checked in that order and the
     * search stops at the first match. Any exception, for example a null session id reaching
     * equals, is logged and gives false, so the ad is then treated as new.
     */
    static boolean isSameRequestId(long slotId, RewardedVideoAd rewardedVideoAd) {
        try {
            String id = rewardedVideoAd.getSessionId();
            BLogger.d("UAD_LOG", "noah RequestId:" + id);
            // The conditions ahead of each loop pass over a null map, a missing key, a null list
            // and an empty list, so a slot with nothing cached falls through to the next cache and
            // finally to false.
            if (AdCacheStore.rewardCache != null && AdCacheStore.rewardCache.size() > 0
                    && AdCacheStore.rewardCache.containsKey(slotId) && AdCacheStore.rewardCache.get(slotId) != null
                    && AdCacheStore.rewardCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdCacheStore.rewardCache.get(slotId).size(); i++) {
                    if (id.equals(AdCacheStore.rewardCache.get(slotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
            if (AdCacheStore.feedCache != null && AdCacheStore.feedCache.size() > 0
                    && AdCacheStore.feedCache.containsKey(slotId) && AdCacheStore.feedCache.get(slotId) != null
                    && AdCacheStore.feedCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdCacheStore.feedCache.get(slotId).size(); i++) {
                    if (id.equals(AdCacheStore.feedCache.get(slotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
            if (AdCacheStore.fullScreenCache != null && AdCacheStore.fullScreenCache.size() > 0
                    && AdCacheStore.fullScreenCache.containsKey(slotId) && AdCacheStore.fullScreenCache.get(slotId) != null
                    && AdCacheStore.fullScreenCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdCacheStore.fullScreenCache.get(slotId).size(); i++) {
                    if (id.equals(AdCacheStore.fullScreenCache.get(slotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "noah RequestId Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Tells the Noah SDK that its ad lost an auction. The branch is chosen by whichever argument
     * is a reward, splash or feed ad, tried in that order. With a known winner, the winner's price
     * is sent; without one, the reward and feed branches send the slot's average cpm from the ADX
     * manager. Each branch ends with a third_bidding_loss report, and any exception is logged and
     * reported as a bidding error instead of propagating.
     */
    public static void sendLossNotification(long slotId, Object winAdObject, Object lossAdObject) {
        try {
            // winAdObject is the winning ad from another platform and lossAdObject is this loader's
            // own ad. Only one of them is type-checked and the other is cast directly, so a
            // mismatched pair throws and ends up in the catch below.
            if (winAdObject instanceof UnionRewardVideoAd || lossAdObject instanceof UnionRewardVideoAd) {
                BLogger.d("UAD_BIDDING_LOG", "noah 竞败");
                if (winAdObject != null && ((UnionRewardVideoAd) winAdObject).getAdInfo() != null) {
                    // A winner cpm of exactly "1" is replaced by the slot's lowest cpm, and the
                    // result is scaled by 100 and truncated. For example, "12.50" gives 1250, and
                    // "1" with lowest cpm 5 gives 500.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAdObject).getAdInfo().slotId);
                    String price = "1".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winAdObject).getAdInfo().cpm;
                    int reportPrice = (int)(Double.parseDouble(price) * 100);
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification lowestCpm:" + lowestCpm + " reportPrice:" + reportPrice + " strPrice：" + (Double.parseDouble(price) * 100), true);
                    BiddingReportData reportData = BiddingReporter.buildLossReport("noah", (UnionRewardVideoAd) winAdObject, (UnionRewardVideoAd) lossAdObject);
                    // When the loss report names a source, the price becomes its report cpm cut to
                    // a whole number and then scaled by 100. That value divided back by 100 in
                    // integer arithmetic is stored on the losing ad with the source. For example,
                    // report cpm 7.8 gives price 700 and reportCpm "7".
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = ((int) reportData.getReportCpm()) * 100;
                        ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = "" + reportPrice / 100;
                        ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = reportData.getSource();
                    }
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification reportPrice:" + reportPrice);
                    // The winner's source becomes the adn name sent in BiddingInfo: "gdt" to
                    // "ylh", "tt" stays "tt", "ks" to "kuai", and anything else to an empty
                    // string.
                    String type = "";
                    if ("gdt".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().source)) {
                        type = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().source)) {
                        type = "tt";
                    } else if ("ks".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().source)) {
                        type = "kuai";
                    }
                    // A loss is sent as sendNotification(false, the losing ad's own ecpm, 1,
                    // list), with one BiddingInfo of bid type "RTB" and result "1".
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(type)
                            .setPrice(reportPrice).setBidType("RTB").setResult("1").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardAdHolder) lossAdObject).rewardedVideoAd.sendNotification(false,
                            ((UnionRewardVideoAd) lossAdObject).getAdInfo().ecpm, 1, biddingInfoList);
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
                } else if (winAdObject == null && lossAdObject != null) {
                    int cpm = (int) AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification:" + cpm);
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName("other")
                            .setPrice(cpm * 100).setBidType("RTB").setResult("1").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardAdHolder) lossAdObject).rewardedVideoAd.sendNotification(false,
                            ((UnionRewardVideoAd) lossAdObject).getAdInfo().ecpm, 1, biddingInfoList);
                    AdEventReporter.reportBiddingResult("noah", slotId, null, lossAdObject, "third_bidding_loss");
                }
            } else if (winAdObject instanceof UnionSplashAd || lossAdObject instanceof UnionSplashAd) {
                BLogger.d("UAD_BIDDING_LOG",  "noahSplash loss");
                // Splash losses send the winner's ecpm unchanged, with no scaling and no
                // lowest-cpm substitution. When there is no winner, nothing is sent and nothing is
                // reported.
                if (winAdObject != null && ((UnionSplashAd) winAdObject).getAdInfo() != null) {
                    String type;
                    if ("gdt".equals(((UnionSplashAd) winAdObject).getAdInfo().source)) {
                        type = "ylh";
                    } else if ("tt".equals(((UnionSplashAd) winAdObject).getAdInfo().source)) {
                        type = "tt";
                    } else if ("ks".equals(((UnionSplashAd) winAdObject).getAdInfo().source)) {
                        type = "kuai";
                    } else {
                        type = "";
                    }
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(type)
                            .setPrice(((UnionSplashAd) winAdObject).getAdInfo().ecpm).setBidType("RTB").setResult("1").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd) lossAdObject).getNoahSplashAd().sendNotification(false,
                            ((UnionSplashAd) lossAdObject).getAdInfo().ecpm, 1, biddingInfoList);
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionSplashAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
                }
            } else if (winAdObject instanceof UnionFeedAd || lossAdObject instanceof UnionFeedAd) {
                // Feed losses use the same "1" and scaling rule as reward losses but call the feed
                // ad's own sendLossNotification with the price and 1, with no adn name or
                // report-source override.
                if (winAdObject != null && ((UnionFeedAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "noah feed sendLossNotification ecpm="
                            + Double.parseDouble(((UnionFeedAd) winAdObject).getAdInfo().cpm) * 100);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) winAdObject).getAdInfo().slotId);
                    String price = "1".equals(((UnionFeedAd) winAdObject).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionFeedAd) winAdObject).getAdInfo().cpm;
                    int reportPrice = (int) (Double.parseDouble(price) * 100);
                    ((UnionFeedAd) lossAdObject).getNoahFeedAd().sendLossNotification(reportPrice, 1);
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionFeedAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
                } else if (winAdObject == null && lossAdObject != null) {
                    // Here the average cpm is scaled before truncation, so an average of 6.9 gives
                    // 690, not the 600 of the reward branch.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + avgCpm, true);
                    int reportPrice = (int) (avgCpm * 100);
                    ((UnionFeedAd) lossAdObject).getNoahFeedAd().sendLossNotification(reportPrice, 1);
                    AdEventReporter.reportBiddingResult("noah", slotId, null, lossAdObject, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "noah sendLossNotification Exception:" + e.getMessage());
            AdEventReporter.reportBiddingError("noah", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the Noah SDK that its ad won, sending the runner-up's price and adn name in one
     * BiddingInfo with result "0". Only winAdObject's type picks the branch. Each branch ends with
     * a third_bidding_win report, and any exception is logged and reported as a bidding error.
     */
    public static void sendWinNotification(long slotId, Object winAdObject, Object lossAdObject) {
        try {
            if (winAdObject instanceof UnionRewardVideoAd) {
                if (winAdObject != null && ((UnionRewardVideoAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noah sendWinNotification eCpm:"+((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm,true);
                    String aName = "";
                    double aPrice = 0;
                    // winAdObject is this loader's winning ad and lossAdObject is the runner-up.
                    // The runner-up's price follows the same rules as the loss path: "1" means the
                    // placement's lowest cpm, and the value is scaled by 100.
                    if (lossAdObject != null && lossAdObject instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) lossAdObject).getAdInfo() != null) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAdObject).getAdInfo().slotId);

                        String price = "1".equals(((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm;
                        aPrice = Double.parseDouble(price) * 100;
                        // The win report's source, when present, overrides the price with report
                        // cpm times 100, kept as a double. The runner-up's reportCpm gets that
                        // value over 100 as a decimal string; for example, 7.8 gives a price of
                        // 780.0 and reportCpm "7.8", unlike the whole-number cut on the loss path.
                        BiddingReportData reportData = BiddingReporter.buildWinReport("noah", (UnionRewardVideoAd) winAdObject, (UnionRewardVideoAd) lossAdObject);
                        aName = "";
                        if ("gdt".equals(((UnionRewardVideoAd) lossAdObject).getAdInfo().source)) {
                            aName = "ylh";
                        } else if ("tt".equals(((UnionRewardVideoAd) lossAdObject).getAdInfo().source)) {
                            aName = "tt";
                        } else if ("ks".equals(((UnionRewardVideoAd) lossAdObject).getAdInfo().source)) {
                            aName = "kuai";
                        }
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            aPrice = reportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = "" + (aPrice / 100.0);
                            ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = reportData.getSource();
                        }
                    } else {
                        // With no reward runner-up, the slot's average cpm times 100 is sent under
                        // an empty adn name. The int cast comes only when the price is set, so an
                        // average of 6.9 gives 690.
                        aPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(aName)
                            .setPrice((int) aPrice).setBidType("RTB").setResult("0").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardAdHolder) winAdObject).rewardedVideoAd.sendNotification(true,
                            ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm, 0, biddingInfoList);
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionSplashAd) {
                if (winAdObject != null && ((UnionSplashAd) winAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noahSplash sendWinNotification eCpm:"+((UnionSplashAd) winAdObject).getAdInfo().ecpm, true);
                    String aName = "";
                    int aPrice = 0;
                    // Splash wins send the runner-up's raw ecpm and mapped name. With no splash
                    // runner-up, the price stays 0 and the name stays empty.
                    if (lossAdObject != null && lossAdObject instanceof UnionSplashAd && ((UnionSplashAd) lossAdObject).getAdInfo() != null) {
                        aName = "";
                        if ("gdt".equals(((UnionSplashAd) lossAdObject).getAdInfo().source)) {
                            aName = "ylh";
                        } else if ("tt".equals(((UnionSplashAd) lossAdObject).getAdInfo().source)) {
                            aName = "tt";
                        } else if ("ks".equals(((UnionSplashAd) lossAdObject).getAdInfo().source)) {
                            aName = "kuai";
                        }
                        aPrice = ((UnionSplashAd) lossAdObject).getAdInfo().ecpm;
                    }
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(aName)
                            .setPrice(aPrice).setBidType("RTB").setResult("0").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd) winAdObject).getNoahSplashAd().sendNotification(true,
                            ((UnionSplashAd) winAdObject).getAdInfo().ecpm, 0, biddingInfoList);
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionSplashAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
                }
            } else if (winAdObject instanceof UnionFeedAd) {
                // The feed price defaults to the slot's average cpm times 100 and is replaced by
                // lossAdObject's ecpm when lossAdObject carries an AdInfo.
                int reportPrice = (int) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                if (lossAdObject != null && ((UnionFeedAd) lossAdObject).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "noah feed sendWinNotification ecpm="
                            + ((UnionFeedAd) lossAdObject).getAdInfo().ecpm, true);
                    reportPrice = ((UnionFeedAd) lossAdObject).getAdInfo().ecpm;
                }
                ((UnionFeedAd) winAdObject).getNoahFeedAd().sendWinNotification(reportPrice);
                AdEventReporter.reportBiddingResult("noah", slotId, ((UnionFeedAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "noah sendWinNotification Exception:" + e.getMessage());
            AdEventReporter.reportBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

}
