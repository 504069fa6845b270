/*
 * Wraps one loaded splash ad from one of several ad SDKs, together with its AdInfo, behind the
 * UnionSplashAd interface. The platform string set at construction picks which SDK field the other
 * methods use. isValid first checks the holder's age against a time limit and then, for some
 * platforms, asks the SDK object whether it is still ready. render clears the caller's container,
 * hooks SDK callbacks so they report events through AdEventReporter and forward them to the
 * InteractionListener, and then inserts or shows the ad. For the adx and tt paths the listener is
 * captured when render runs, so setInteractionListener must be called before render.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Exactly one SDK field is meant to be filled per holder: the typed constructors fill ks, tt or
 * adx, while the other platforms use the String constructor plus a setter or the public
 * smbSplashAd field.
 */
public final class SplashAdHolder implements UnionSplashAd {
    /**
     * Set in every constructor and never reset, so both getCacheTime and the expiry check in
     * isValid measure from creation, not from when the ad was set.
     */
    private long createTime = 0;
    private static AtomicInteger sIdCounter = new AtomicInteger(0);
    private static AtomicInteger sSequenceCounter = new AtomicInteger(0);

    private KsSplashScreenAd ksSplashAd;
    private CSJSplashAd ttSplashAd;
    private SplashAD gdtSplashAd;
    private SplashAd bdSplashAd;
    private LiquidSplashAd adxSplashAd;
    private com.noah.api.SplashAd noahSplashAd;

    private View vivoSplashView;

    /**
     * Compared case-sensitively in isValid but case-insensitively in render, so a value such as
     * "GDT" skips the SDK readiness check yet still renders.
     */
    private String platform;
    /**
     * Null after the String constructor until setAdInfo is called; the getters below return
     * fallbacks in that case.
     */
    AdInfo adInfo;

    /**
     * Target for forwarded ad events; it may be null, and every forwarding call checks for that.
     */
    private InteractionListener interactionListener;

    public SplashAdHolder(KsSplashScreenAd splashAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.ksSplashAd = splashAd;
        this.adInfo = adInfo;
        this.platform = "ks";

    }

    public SplashAdHolder(CSJSplashAd splashAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.ttSplashAd = splashAd;
        this.adInfo = adInfo;
        this.platform = "tt";
    }

    public SplashAdHolder(LiquidSplashAd splashAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        this.adxSplashAd = splashAd;
        this.adInfo = adInfo;
        this.platform = "adx";
    }

    /**
     * Leaves every SDK field null, so render returns false until the matching ad object has been
     * supplied by a setter or the public field.
     */
    public SplashAdHolder(String platform) {
        createTime = System.currentTimeMillis();
        this.adInfo = null;
        this.platform = platform;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds, truncated: created 2500 ms ago gives "2".
        return String.valueOf((System.currentTimeMillis() - createTime) / 1000L);
    }

    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        } else {
            // Falls back to "0" so callers comparing prices always get a numeric string.
            return "0";
        }
    }

    @Override
    public String getId() {
        if (adInfo != null) {
            return adInfo.unitId;
        } else {
            return "";
        }
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public com.noah.api.SplashAd getNoahSplashAd() {
        return noahSplashAd;
    }

    @Override
    public SplashAD getSplashAD() {
        return gdtSplashAd;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    @Override
    public View getVivoSplashView() {
        return vivoSplashView;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // Defaults to ten minutes unless the ad info specifies its own validity
        long validDuration = 10 * 60 * 1000;
        if (adInfo != null && adInfo.validTime > 0) {
            validDuration = adInfo.validTime;
        }
        BLogger.d("UAD_LOG", "isValid time= " + validDuration);
        // Uses >= so an ad whose age equals the limit is already invalid.
        if (System.currentTimeMillis() - createTime >= validDuration) {
            return false;
        }

        // The SDK check is used only when the matching object is present; a null object falls
        // through to the final true.
        if ("gdt".equals(platform)) {
            if (gdtSplashAd != null) {
                return gdtSplashAd.isValid();
            }
        }
        if ("ssp".equals(platform)) {
            if (bdSplashAd != null) {
                return bdSplashAd.isReady();
            }
        }
        if ("noah".equals(platform)) {
            if (noahSplashAd != null) {
                return noahSplashAd.isValid();
            }
        }
        if ("smb".equals(platform)) {
            if (smbSplashAd != null) {
                return smbSplashAd.isReady();
            }
        }
        if ("ks".equals(platform)) {
            if (ksSplashAd != null) {
                return ksSplashAd.isAdEnable();
            }
        }
        // tt, adx and any other platform value are judged by age alone.
        return true;
    }

    @Override
    public boolean render(ViewGroup container) {
        if (container == null) {
            return false;
        }

        // Unlike the other branches, this one sends no render report.
        if ("adx".equalsIgnoreCase(platform) && adxSplashAd != null) {
            // The listener is read once here, so a listener set after render is not seen by these
            // callbacks.
            final InteractionListener listener = getInteractionListener();
            if (adxSplashAd != null) {
                adxSplashAd.setInteractionListener(new LiquidSplashAd.InteractionListener() {
                    @Override
                    public void onAdClick(View view) {
                        if (listener != null) {
                            listener.onAdClick(view);
                        }
                    }

                    @Override
                    public void onAdShow(View view) {
                        if (listener != null) {
                            listener.onAdShow(view);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }

                });
            }
            // Clearing first means the ad replaces whatever the container held instead of stacking
            // on it.
            container.removeAllViews();
            container.addView(adxSplashAd.getView());
            return true;
        }

        if ("tt".equalsIgnoreCase(platform) && ttSplashAd != null) {
            // The render report is sent before the callbacks are attached, so it precedes any show
            // or click report.
            AdEventReporter.reportRender(adInfo);

            final CSJSplashAd tmpAd = ttSplashAd;
            final InteractionListener listener = getInteractionListener();
            if (tmpAd != null) {
                tmpAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        AdEventReporter.reportShow(adInfo);
                        if (listener != null) {
                            listener.onAdShow(ad.getSplashView());
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        AdEventReporter.reportClick(adInfo);
                        if (listener != null) {
                            listener.onAdClick(ad.getSplashView());
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // Every closeType is reported the same way and forwarded as onAdTimeOver,
                        // so the caller cannot tell a skip from a timeout here.
                        AdEventReporter.reportClose(adInfo);
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
                // The download listener is attached only when getInteractionType returns 4; for
                // other values no download events are reported.
                if (tmpAd.getInteractionType() == 4) {
                    tmpAd.setDownloadListener(new TTAppDownloadListener() {
                        // These flags belong to this listener instance, so each download event is
                        // reported at most once even if the SDK calls back several times.
                        boolean activeReported = false;
                        boolean finishedReported = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (!activeReported){
                                AdEventReporter.reportDownloadActive(adInfo);
                                activeReported = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            // Reporting, registering the install listener and setting the flag all
                            // happen inside this guard, so a repeated finish callback registers
                            // nothing twice.
                            if (!finishedReported){
                                AdEventReporter.reportDownloadFinish(adInfo);

                                if (adInfo != null) {
                                    // The install listener is registered only when adInfo is
                                    // present. It is keyed by the package name.
                                    TouTiaoAdLoader.addInstallListener(adInfo.packageName, adInfo);
                                }
                                finishedReported = true;
                            }
                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }

            }
            container.removeAllViews();
            container.addView(ttSplashAd.getSplashView());
            return true;
        }
        // After clearing the container, showing and event wiring are delegated to GdtAdLoader,
        // which receives adInfo for its own reporting.
        if ("gdt".equalsIgnoreCase(platform) && gdtSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();
            GdtAdLoader.showSplashAdWithInfo(container, gdtSplashAd, adInfo);
            return true;
        }
        if ("ssp".equalsIgnoreCase(platform) && bdSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();
            bdSplashAd.show(container);
            return true;
        }
        // smbSplashAd is the public field, not a setter-backed one, so it must be assigned
        // directly before render.
        if ("smb".equalsIgnoreCase(platform) && smbSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();
            SmbAdLoader.showSplashAd(smbSplashAd, container);
            return true;
        }
        if ("ks".equalsIgnoreCase(platform) && ksSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();

            // The view is built against the Activity currently tracked by UnionActivityUtils, so
            // render must run while an Activity is tracked.
            View view = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {

                // These callbacks read the interactionListener field when they fire, not a copy
                // taken at render time, so replacing the listener later redirects them.
                @Override
                public void onAdClicked() {
                    AdEventReporter.reportClick(adInfo);
                    if (interactionListener != null) {
                        // The SDK callback supplies no view, so null is forwarded.
                        interactionListener.onAdClick(null);
                    }
                }

                @Override
                public void onAdShowError(int code, String msg) {
                    // A show error is forwarded as onAdSkip, so the caller continues as it would
                    // after a user skip.
                    AdEventReporter.reportError(adInfo.slotId, "ks", code, msg);
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }

                @Override
                public void onAdShowStart() {
                    AdEventReporter.reportShow(adInfo);
                    if (null != interactionListener) {
                        interactionListener.onAdShow(null);
                    }
                }

                @Override
                public void onAdShowEnd() {
                    AdEventReporter.reportClose(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdTimeOver();
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onSkippedAd() {
                    AdEventReporter.reportSkip(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }
            });

            // Sizing to MATCH_PARENT makes the ad view fill the container.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
            return true;
        }
        if ("noah".equalsIgnoreCase(platform) && noahSplashAd != null) {
            AdEventReporter.reportRender(adInfo);
            container.removeAllViews();
            // A local copy of the field is taken before the null check and the show call.
            com.noah.api.SplashAd noahSplashAd = this.noahSplashAd;
            if (noahSplashAd != null) {
                BLogger.d("UAD_LOG", "noah show...");
                noahSplashAd.showSplashAd(container);
            }
            return true;
        }


        // No branch matched, so nothing was added to the cleared container, or the container was
        // left untouched if no clearing branch ran.
        return false;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        // Replaces the info used for reports, price, unit id and the validity limit, but does not
        // reset createTime.
        this.adInfo = adInfo;
    }

    @Override
    public void setBdSplashAd(SplashAd splashAd) {
        this.bdSplashAd = splashAd;
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setNoahSplashAd(com.noah.api.SplashAd splashAd) {
        this.noahSplashAd = splashAd;
    }

    @Override
    public void setSplashAd(SplashAD splashAD) {
        this.gdtSplashAd = splashAD;
    }

    @Override
    public void setVivoSplashAdView(View view) {
        this.vivoSplashView = view;
    }

    @Override
    public String source() {
        if (adInfo != null){
            return adInfo.source;
        }
        // Returns null rather than "" when adInfo is absent, unlike getId and getWfSort.
        return null;
    }

    /**
     * Read by the smb branches of isValid and render; it has no setter, so it is assigned
     * directly.
     */
    public WindSplashAD smbSplashAd;//sigmob
}
