/*
 * Wraps one interstitial-style ad from one ad network behind the UnionInteractionAd interface,
 * with the network chosen by the source tag ("tt", "ks", "gdt" or "ssp"). A constructor or setter
 * supplies the network's ad object and its AdInfo. isValid gates use by age and, for the gdt
 * object, by that object's own check. render then runs once on the main thread: it connects the
 * network's callbacks to the caller's InteractionListener and to AdEventReporter, and shows the ad
 * in the current activity. When the ad closes, AdCacheStore preloads the next interaction ad for
 * the same slot, and release destroys or drops the network objects.
 */
package com.lannevel.union.sdk.drawvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.DefaultKsVideoPlayConfig;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;
import java.util.Map;

public final class SspInteractionAd implements UnionInteractionAd {

    private UnifiedInterstitialAD gdtAd;
    private TTFullScreenVideoAd ttAd;
    ExpressInterstitialAd bdAd;

    TTNativeExpressAd ttNativeExpressAd;

    /**
     * Picks the branch that getType and render take. Each constructor sets it, so the "tt" default
     * only matters before a constructor body runs.
     */
    private String source = "tt";
    InteractionListener listener;

    /**
     * Set at construction and never reset. It is the starting point for the age used by
     * getCacheTime and isValid.
     */
    private long createTime = 0L;
    /**
     * Stamped when the "tt" full-screen video reports its show. onAdClose subtracts it from the
     * current time to report how long the ad stayed open.
     */
    long showTime = 0L;
    AdInfo adInfo;
    /**
     * Bound to the main looper so that render's callback wiring and show calls run on the UI
     * thread, whichever thread calls render.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stops render from wiring and showing twice. It is set at the end of every posted run, even
     * when no branch matched.
     */
    private boolean rendered;

    /**
     * Constructor for a "tt" full-screen video. preloaded set to true stops the first-show report
     * in onAdShow, leaving only the normal show report.
     */
    public SspInteractionAd(TTFullScreenVideoAd ttAd, AdInfo adInfo, boolean preloaded, UnionAdSlot slot) {
        this.source = "tt";
        this.ttAd = ttAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.preloaded = preloaded;
        this.slot = slot;
    }

    /**
     * Passed to AdCacheStore when the ad closes so the next interaction ad is preloaded for the
     * same slot.
     */
    UnionAdSlot slot;
    /**
     * When false, every show callback sends reportFirstShow as well as reportShow.
     */
    boolean preloaded;

    private KsInterstitialAd ksAd;

    /**
     * Constructor for a "ks" interstitial. It records the same age, slot and preload state as the
     * "tt" constructor.
     */
    public SspInteractionAd(com.kwad.sdk.api.KsInterstitialAd ksInterstitialAd, AdInfo adInfo, boolean preloaded, UnionAdSlot slot) {
        this.source = "ks";
        this.ksAd = ksInterstitialAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.preloaded = preloaded;
        this.slot = slot;
    }

    /**
     * Source-only constructor. adInfo, slot and preloaded keep their defaults, and the ad object
     * must come later through setUnifiedInterstitialAD or setBdExpressInterstitialAd before render
     * can show anything.
     */
    public SspInteractionAd(String source) {
        this.source = source;
        this.gdtAd = null;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdAd;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds, truncated by integer division. For example, 2,999 ms after
        // construction gives "2".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public String getCpm() {
        // An empty string stands in for missing AdInfo, here and in getId, getTitle and getWfSort,
        // so callers do not get null.
        return adInfo != null ? adInfo.cpm : "";
    }

    @Override
    public String getId() {
        return adInfo != null ? adInfo.unitId : "";
    }

    @Override
    public InteractionListener getInteractionListener() {
        if (listener != null) {
            return listener;
        }
        return null;
    }

    @Override
    public com.kwad.sdk.api.KsInterstitialAd getKsInterstitialAd() {
        return ksAd;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttAd;
    }

    @Override
    public String getTitle() {
        return adInfo != null ? adInfo.title : "";
    }

    /**
     * For "tt", a native express object takes priority over the full-screen object. "gdt" returns
     * the ad pattern type instead of an interaction type. Any other source, or a missing object,
     * returns 0.
     */
    @Override
    public int getType() {
        if ("tt".equalsIgnoreCase(source)) {
            if (ttNativeExpressAd != null) {
                return ttNativeExpressAd.getInteractionType();
            }
        }
        if ("tt".equalsIgnoreCase(source)) {
            if (ttAd != null) {
                return ttAd.getInteractionType();
            }
        }
        if ("gdt".equalsIgnoreCase(source)) {
            if (gdtAd != null) {
                return gdtAd.getAdPatternType();
            }
        }
        return 0;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return gdtAd;
    }

    @Override
    public String getWfSort() {
        return adInfo != null ? adInfo.wfSort : "";
    }

    /**
     * Age is checked first, and the check is inclusive. With validTime 300000, an ad created
     * exactly 5 minutes ago is already invalid, and the network is not asked.
     */
    @Override
    public boolean isValid() {
        // 缓存时间
        long adCacheTimeout = 1200000L;
        // The default is 1200000 ms, which is 20 minutes. A validTime of 0 or less keeps the
        // default, and 300000 would mean 5 minutes.
        if (adInfo != null && adInfo.validTime > 0) {
            adCacheTimeout = adInfo.validTime;
        }
        if (System.currentTimeMillis() - createTime >= adCacheTimeout) {
            return false;
        }
        // Only the gdt object is asked for its own validity. Every call also reports an
        // "ad_isValid" event carrying the result. Objects from other networks count as valid until
        // the timeout.
        if (gdtAd != null) {
            boolean valid = gdtAd.isValid();
            AdInfo adInfo = this.adInfo;
            Map<String, String> param = new HashMap<>();
            param.put("source", "gdt");
            param.put("isValid", String.valueOf(valid));
            if (adInfo != null) {
                param.put("unit_id", adInfo.unitId);
                param.put("slot_id", adInfo.slotId + "");
            }
            ReportHandler.onEvent("ad_isValid", param);
            return valid;
        }
        return true;
    }

    /**
     * The gdt object is closed before it is destroyed. The "tt" full-screen reference is only
     * dropped, and the "ks" and "ssp" objects are left untouched.
     */
    @Override
    public void release() {
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
            ttNativeExpressAd = null;
        }
        if (gdtAd != null) {
            gdtAd.close();
            gdtAd.destroy();
            gdtAd = null;
        }
        if (ttAd != null) {
            ttAd = null;
        }
    }

    @Override
    public void render() {
        // Everything runs inside the posted task, including the rendered check, so concurrent
        // calls are serialized on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rendered) {
                    return;
                }
                // Native express path. The interaction listener must be set before render()
                // because the ad is only shown from onRenderSuccess.
                if ("tt".equalsIgnoreCase(source) && ttNativeExpressAd != null) {
                    if (ttNativeExpressAd != null) {
                        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                if (listener != null) {
                                    listener.onAdClick(view);
                                }
                                AdEventReporter.reportClick(adInfo);
                            }

                            @Override
                            public void onAdDismiss() {
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                                AdEventReporter.reportClose(adInfo);

                                // preload
                                AdCacheStore.getInstance().preloadInteractionAdWf(slot);
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                if (listener != null) {
                                    listener.onAdShow(view);
                                }
                                // Stamps the network on adInfo so that source() reports "tt" after
                                // the show.
                                if (adInfo != null) adInfo.source = "tt";
                                if (!preloaded) AdEventReporter.reportFirstShow(adInfo);
                                AdEventReporter.reportShow(adInfo);
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                if (listener != null) {
                                    listener.onRenderFail(view, msg, code);
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                if (listener != null) {
                                    listener.onRenderSuccess(view, width, height);
                                }
                                // Shown only after a successful render, in whichever activity is
                                // current at that moment. A failed render only notifies the
                                // listener.
                                ttNativeExpressAd.showInteractionExpressAd(UnionActivityUtils.getInstance().getCurrentActivity());
                            }
                        });

                        // 4: download-type ad
                        if (ttNativeExpressAd.getInteractionType() == 4) {
                            ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                                private boolean downloadActiveReported;
                                private boolean downloadFinishedReported;

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!downloadActiveReported) {
                                        AdEventReporter.reportDownloadActive(adInfo);
                                        downloadActiveReported = true;
                                    }
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    if (!downloadFinishedReported) {
                                        AdEventReporter.reportDownloadFinish(adInfo);
                                        if (adInfo != null) {
                                            // After the download finishes, waits for the package
                                            // from adInfo to be installed so the install can be
                                            // attributed to this ad.
                                            TouTiaoAdLoader.addInstallListener(adInfo.packageName, adInfo);
                                        }
                                        downloadFinishedReported = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }
                            });
                        }
                    }
                    // Starts the asynchronous render. Its outcome arrives through onRenderSuccess
                    // or onRenderFail, set above.
                    ttNativeExpressAd.render();
                } else if ("tt".equalsIgnoreCase(source) && ttAd != null) {
                    if (ttAd != null) {
                        // Full-screen video path. Unlike the native path, it shows immediately
                        // after wiring, without a render step.
                        ttAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdClose() {
                                // Open duration in milliseconds, measured from showTime stamped in
                                // onAdShow.
                                AdEventReporter.reportCloseTime(adInfo, System.currentTimeMillis() - showTime);
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                                AdEventReporter.reportClose(adInfo);

                                // preload
                                AdCacheStore.getInstance().preloadInteractionAdWf(slot);
                            }

                            @Override
                            public void onAdShow() {
                                if (adInfo != null) adInfo.source = "tt";
                                if (!preloaded) AdEventReporter.reportFirstShow(adInfo);
                                AdEventReporter.reportShow(adInfo);
                                // Stamped after the show reports so that onAdClose can measure the
                                // open duration.
                                showTime = System.currentTimeMillis();
                                if (listener != null) {
                                    listener.onAdShow(null);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                AdEventReporter.reportClick(adInfo);
                                if (listener != null) {
                                    listener.onAdClick(null);
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                AdEventReporter.reportVideoComplete(adInfo);
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdEventReporter.reportSkip(adInfo);
                            }
                        });
                        // 4: download-type ad
                        if (ttAd.getInteractionType() == 4) {
                            ttAd.setDownloadListener(new TTAppDownloadListener() {
                                private boolean downloadActiveReported;
                                private boolean downloadFinishedReported;

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!downloadActiveReported) {
                                        AdEventReporter.reportDownloadActive(adInfo);
                                        downloadActiveReported = true;
                                    }
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    if (!downloadFinishedReported) {
                                        AdEventReporter.reportDownloadFinish(adInfo);
                                        if (adInfo != null) {
                                            TouTiaoAdLoader.addInstallListener(adInfo.packageName, adInfo);
                                        }
                                        downloadFinishedReported = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }
                            });
                        }
                    }
                    // Shown in the current activity with the game-gift-bonus scene constant and no
                    // extra scene tag.
                    ttAd.showFullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                            null);
                    // Clears the reference after showing, so getTTFullScreenVideoAd returns null
                    // from then on. The listener registered above still receives callbacks.
                    ttAd = null;
                } else if ("ks".equalsIgnoreCase(source) && ksAd != null) {
                    if (ksAd != null) {
                        // "ks" path. Only click, close and show are forwarded; the video and page
                        // callbacks are left empty.
                        ksAd.setAdInteractionListener(new com.kwad.sdk.api.KsInterstitialAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                if (listener != null) {
                                    listener.onAdClick(null);
                                }
                                AdEventReporter.reportClick(adInfo);
                            }

                            @Override
                            public void onAdClosed() {
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                                AdEventReporter.reportClose(adInfo);

                                // preload
                                AdCacheStore.getInstance().preloadInteractionAdWf(slot);
                            }

                            @Override
                            public void onAdShow() {
                                if (listener != null) {
                                    listener.onAdShow(null);
                                }
                                if (adInfo != null) adInfo.source = "ks";
                                if (!preloaded) AdEventReporter.reportFirstShow(adInfo);
                                AdEventReporter.reportShow(adInfo);
                            }

                            @Override
                            public void onPageDismiss() {

                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {

                            }

                            @Override
                            public void onSkippedAd() {

                            }

                            @Override
                            public void onVideoPlayEnd() {

                            }

                            @Override
                            public void onVideoPlayStart() {

                            }
                        });
                    }
                    KsInterstitialAd interstitialAd = ksAd;
                    AdInfo info = adInfo;
                    Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                    if (interstitialAd != null) {
                        // Shows in the current activity with the default "ks" video play
                        // configuration.
                        interstitialAd.showInterstitialAd(currentActivity, new DefaultKsVideoPlayConfig());
                    } else {
                        AdEventReporter.reportShowFail(info, "ks");
                    }
                } else

                if ("gdt".equalsIgnoreCase(source) && gdtAd != null) {
                    // The "gdt" show is handed to GdtAdLoader, which gets adInfo for its
                    // reporting. No callbacks are wired here for this source.
                    GdtAdLoader.showInterstitialAdDelayed(gdtAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                } else

                if ("ssp".equalsIgnoreCase(source) && bdAd != null) {
                    // The "ssp" source shows bdAd through SspAdManager, so it needs
                    // setBdExpressInterstitialAd to have been called first.
                    SspAdManager.showExpressInterstitial(bdAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                }
                // Set even when no branch matched. A render before the ad object is supplied
                // therefore blocks any later render on this instance.
                rendered = true;
            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd expressInterstitialAd) {
        this.bdAd = expressInterstitialAd;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedInterstitialAD) {
        this.gdtAd = unifiedInterstitialAD;
    }

    /**
     * Returns the network recorded on adInfo, which onAdShow stamps for "tt" and "ks", or null
     * without adInfo. getSource instead returns the tag given at construction.
     */
    @Override
    public String source() {
        return adInfo != null ? adInfo.source : null;
    }
}
