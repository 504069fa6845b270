/*
 * Wraps one loaded ad from any of several ad SDKs behind the UnionFullScreenVideoAd interface,
 * keyed by the adSource string ("tt", "ks", "ssp", "gdt" or "smb") together with whichever SDK ad
 * field is non-null. Each constructor stores one SDK object with its adInfo and source tag, and
 * callers attach an interaction listener. showFullScreenVideoAd then picks a presentation path on
 * the main thread: a native full-screen or interstitial show, a feed dialog or a splash dialog.
 * The listeners in this package share its mutable state: adInfo, lastShowTime,
 * interactionListener, dislikeCount and the static vivoClickCount.
 */
package com.lannevel.union.sdk.drawvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.util.HashMap;

public final class UnionFullScreenAdImpl implements UnionFullScreenVideoAd {
    /**
     * Epoch milliseconds of the latest show, written by TtFullScreenListener, KsFullScreenListener
     * and TtFeedInteractionListener, and subtracted from the close time to get play time; it is 0
     * until the first show.
     */
    public long lastShowTime = 0;
    public TTFullScreenVideoAd ttFullScreenVideoAd;
    public TTNativeExpressAd ttExpressAd;
    public ExpressResponse sspExpressResponse;
    public CSJSplashAd splashAd;
    public KsSplashScreenAd ksSplashAd;
    public KsFullScreenVideoAd ksFullScreenAd;
    public KsFeedAd ksFeedAd;
    public ExpressInterstitialAd baiduInterstitialAd;
    public UnifiedInterstitialAD gdtInterstitialAd;
    public SplashAd baiduSplashAd;
    public SplashAD gdtSplashAd;
    public NativeExpressADView gdtNativeExpressView;
    public WindSplashAD sigmobSplashAd;
    public WindNewInterstitialAd sigmobInterstitialAd;
    /**
     * Package-private so the listeners in this package can read and tag it directly; it stays null
     * when the (AdInfo, String) constructor receives null.
     */
    AdInfo adInfo;
    public String adSource;
    /**
     * Set in each constructor; it drives both getCacheTime and the age limit in isValid.
     */
    private long createTime = 0;
    public boolean loaded;
    /**
     * Bound to the main looper so showFullScreenVideoAd can be called from any thread while the
     * SDK show calls run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public FeedDialogUtils.AdRenderListener adRenderListener;
    public UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;
    /**
     * Static, so one count is shared by every instance; TtFullScreenListener increments it and the
     * two tt constructors reset it to 0.
     */
    public static int vivoClickCount;
    /**
     * Incremented by TtFeedDislikeListener, which dismisses the feed dialog once it reaches 2.
     */
    int dislikeCount = 0;

    public UnionFullScreenAdImpl(TTFullScreenVideoAd ad, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.ttFullScreenVideoAd = ad;
        this.adInfo = adInfo;
        // Writing the static through this resets the click count shared by all instances, not just
        // this one.
        this.vivoClickCount = 0;
    }

    public UnionFullScreenAdImpl(TTNativeExpressAd ad, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
        this.vivoClickCount = 0;
    }

    /**
     * The ks and ssp constructors leave vivoClickCount unchanged.
     */
    public UnionFullScreenAdImpl(KsFeedAd ad, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksFeedAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFullScreenAdImpl(KsFullScreenVideoAd ad, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksFullScreenAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFullScreenAdImpl(ExpressResponse response, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "ssp";
        this.sspExpressResponse = response;
        this.adInfo = adInfo;
    }

    /**
     * For sources whose SDK object is assigned to a public field after construction; a null adInfo
     * leaves the field null.
     */
    public UnionFullScreenAdImpl(AdInfo adInfo, String adSource) {
        this.createTime = System.currentTimeMillis();
        this.adSource = adSource;
        if (adInfo != null) {
            this.adInfo = adInfo;
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction, truncated: an age of 125,900 ms gives "125".
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    @Override
    public String getCpm() {
        if (adInfo == null) {
            return "0";
        }
        return adInfo.cpm;
    }

    @Override
    public String getId() {
        if (adInfo != null) {
            return adInfo.unitId;
        }
        return "";
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isApp() {
        // Without adInfo the ad is treated as an app ad and true is returned.
        if (adInfo != null) {
            return adInfo.needsInstallTrack;
        }
        return true;
    }

    @Override
    public boolean isClose() {
        if (adInfo != null) {
            // Only the exact string "1" counts as closed; null, "0" or any other value gives
            // false.
            return "1".equals(adInfo.closeFlag);
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // The default lifetime is 600 × 1000 = 600,000 ms, ten minutes; a positive
        // adInfo.validTime in milliseconds replaces it, while 0 or a negative value keeps the
        // default, so validTime 300000 makes an ad created 301 s ago invalid.
        long time = 600 * 1000L;
        if (adInfo != null && adInfo.validTime > 0) {
            time = adInfo.validTime;
        }
        BLogger.d("UAD_LOG", "isValid time= " + time);
        // The age check runs first, so an expired ad is rejected without asking any SDK; an age
        // exactly equal to the limit already counts as expired.
        if ((System.currentTimeMillis() - createTime) >= time) {
            return false;
        }

        // Each following check applies only when adSource matches and that SDK object is set, and
        // the first readiness check that fails returns false.
        if ("ssp".equals(adSource) && sspExpressResponse != null) {
            if (!sspExpressResponse.isAdAvailable()) {
                return false;
            }
        }

        if ("gdt".equals(adSource) && gdtNativeExpressView != null) {
            if (!gdtNativeExpressView.isValid()) {
                return false;
            }
        }

        if ("gdt".equals(adSource) && gdtSplashAd!=null){
            if (!gdtSplashAd.isValid()){
                return false;
            }
        }

        if ("smb".equals(adSource) && sigmobSplashAd!=null){
            if (!sigmobSplashAd.isReady()){
                return false;
            }
        }

        if ("ssp".equals(adSource)&& baiduSplashAd!=null){
            if (!baiduSplashAd.isReady()){
                return false;
            }
        }

        if ("ks".equals(adSource)&& ksSplashAd!=null){
            if (!ksSplashAd.isAdEnable()){
                return false;
            }
        }

        if ("ks".equals(adSource)&& ksFullScreenAd!=null){
            if (!ksFullScreenAd.isAdEnable()){
                return false;
            }
        }

        if ("gdt".equals(adSource) && gdtInterstitialAd!=null){
            if (!gdtInterstitialAd.isValid()){
                return false;
            }
        }
        if ("ssp".equals(adSource) && baiduInterstitialAd!=null){
            if (!baiduInterstitialAd.isReady()){
                return false;
            }
        }
        if ("smb".equals(adSource) && sigmobInterstitialAd!=null){
            if (!sigmobInterstitialAd.isReady()){
                return false;
            }
        }

        // Reaching here means the ad is young enough and no populated SDK object reported itself
        // unavailable.
        return true;
    }

    @Override
    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
    }

    /**
     * Destroys only the TTNativeExpressAd, NativeExpressADView and WindSplashAD objects when
     * present; the other SDK objects are not released here.
     */
    public void destroyAds() {
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (gdtNativeExpressView != null) {
            gdtNativeExpressView.destroy();
        }
        if (sigmobSplashAd!=null){
            sigmobSplashAd.destroy();
        }
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(
            UnionFullScreenAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showFullScreenVideoAd(final Activity hostActivity) {
        BLogger.d("UAD_FULL_LOG", "showFullScreenVideoAd this.adSource " + adSource);

        // The body runs later on the main thread, so adInfo.cacheTime records the age at show time
        // rather than call time, and the reward-ad counter is incremented before any source is
        // matched, even when the show then fails.
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (adInfo != null) {
                            adInfo.cacheTime = getCacheTime();
                        }
                        UnionRewardAdCountUtils.addRewardAdCount();
                        // Branches are tried in order and the first match wins: full-screen and
                        // interstitial objects first, then feed objects through showFeedDialog,
                        // then splash objects through showSplashFullDialog. A "tt" impl holding
                        // both ttFullScreenVideoAd and ttExpressAd therefore plays full-screen.
                        // adSource is compared ignoring case here, unlike the exact equals in
                        // isValid.
                        if ("tt".equalsIgnoreCase(adSource) && ttFullScreenVideoAd != null) {
                            TtFullScreenListener adInteractionListener =
                                    new TtFullScreenListener(UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                            TTFullScreenVideoAd ad = ttFullScreenVideoAd;
                            if (ad != null) {
                                ad.setFullScreenVideoAdInteractionListener(adInteractionListener);
                                // A download listener is attached only when getInteractionType()
                                // returns 4; other interaction types get no download tracking.
                                if (ad.getInteractionType() == 4) {
                                    ad.setDownloadListener(new TtFullScreenDownloadListener(UnionFullScreenAdImpl.this));
                                }
                            }
                            ttFullScreenVideoAd.showFullScreenVideoAd(hostActivity);
                        } else if ("gdt".equalsIgnoreCase(adSource) && gdtInterstitialAd != null) {
                            // No listener from this package is attached on this path; GdtAdLoader
                            // receives only the ad and the activity.
                            GdtAdLoader.showInterstitialAd(gdtInterstitialAd, hostActivity);
                        } else if ("ks".equalsIgnoreCase(adSource) && ksFullScreenAd != null) {
                            KsFullScreenVideoAd ksAd = ksFullScreenAd;
                            // Shown, with the interaction listener, only when the ad reports itself
                            // enabled; otherwise the show fails and the listener hears onVideoError.
                            if (ksAd != null && ksAd.isAdEnable()) {
                                KsFullScreenListener adInteractionListener =
                                        new KsFullScreenListener(UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                                ksAd.setFullScreenVideoAdInteractionListener(adInteractionListener);
                                ksFullScreenAd.showFullScreenVideoAd(hostActivity, null);
                            } else {
                                BLogger.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
                                AdEventReporter.reportShowFail(adInfo, "ks");
                                if (UnionFullScreenAdImpl.this.interactionListener != null) {
                                    UnionFullScreenAdImpl.this.interactionListener.onVideoError();
                                }
                            }
                        }else if ("ssp".equalsIgnoreCase(adSource) && baiduInterstitialAd!=null){
                            SspAdManager.showExpressInterstitial(baiduInterstitialAd,adInfo,hostActivity);
                        }else if ("smb".equalsIgnoreCase(adSource) && adInfo!=null && sigmobInterstitialAd!=null){
                            WindNewInterstitialAd windNewInterstitialAd = sigmobInterstitialAd;
                            AdInfo adInfo = UnionFullScreenAdImpl.this.adInfo;
                            try {
                                if (windNewInterstitialAd != null && windNewInterstitialAd.isReady()) {
                                    BLogger.d("UAD_LOG", "Sigmob full show...");
                                    // The show options pass the slot id as scene_id along with a
                                    // fixed scene description.
                                    HashMap<String, String> options = new HashMap<>();
                                    options.put("scene_id", String.valueOf(adInfo.slotId));
                                    options.put("scene_desc", "全屏");
                                    windNewInterstitialAd.show(options);
                                } else {
                                    BLogger.d("UAD_LOG", "Sigmob showFullScreenVideoAd:" + adInfo.unitId);
                                    AdEventReporter.reportShowFail(adInfo, "smb");
                                }
                            } catch (Exception e) {
                                AdEventReporter.reportShowFail(adInfo, "smb");
                                BLogger.d("UAD_LOG", "Sigmob full error:" + e.getMessage());
                                e.printStackTrace();
                            }
                        }else if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
                            // Feed-style ads are rendered inside a dialog by FeedDialogUtils,
                            // which receives this impl and the listener.
                            FeedDialogUtils.showFeedDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        } else if ("gdt".equalsIgnoreCase(adSource) && gdtNativeExpressView != null) {
                            FeedDialogUtils.showFeedDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        } else if ("ks".equalsIgnoreCase(adSource) && ksFeedAd != null) {
                            FeedDialogUtils.showFeedDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        } else if ("ssp".equalsIgnoreCase(adSource) && sspExpressResponse != null) {
                            FeedDialogUtils.showFeedDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        } else if ("tt".equalsIgnoreCase(adSource) && splashAd != null) {
                            FeedDialogUtils.showSplashFullDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        } else if ("gdt".equalsIgnoreCase(adSource) && gdtSplashAd != null) {
                            FeedDialogUtils.showSplashFullDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        }else if ("ks".equalsIgnoreCase(adSource) && ksSplashAd != null) {
                            FeedDialogUtils.showSplashFullDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        }else if ("ssp".equalsIgnoreCase(adSource) && baiduSplashAd != null) {
                            FeedDialogUtils.showSplashFullDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        }else if ("smb".equalsIgnoreCase(adSource) && sigmobSplashAd!=null) {
                            FeedDialogUtils.showSplashFullDialog(hostActivity, UnionFullScreenAdImpl.this, UnionFullScreenAdImpl.this.interactionListener);
                        }else {
                            // No source matched, so a show failure is reported with adSource and
                            // the interaction listener receives no callback.
                            AdEventReporter.reportShowFail(adInfo, adSource);
                        }
                    }
                }
        );
    }

    @Override
    public String source() {
        return adSource;
    }
}
