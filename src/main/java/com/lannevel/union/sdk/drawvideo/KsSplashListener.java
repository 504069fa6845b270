/*
 * Handles KsSplashScreenAd events for a UnionFullScreenAdImpl, reporting each through
 * AdEventReporter and forwarding it to impl.interactionListener, which is read from the impl at
 * call time rather than captured when this object is built. onAdShowStart stamps showStartTime so
 * onAdShowEnd can report play time. The end and skip paths both grant the reward without any
 * check, preload the next ad through AdCacheHelper and then call the render listener's
 * onRenderFail with a tagged message, as does dismissal of the download tips dialog.
 */
package com.lannevel.union.sdk.drawvideo;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class KsSplashListener implements KsSplashScreenAd.SplashScreenAdInteractionListener{

    final UnionFullScreenAdImpl impl;
    final FeedDialogUtils.AdRenderListener renderListener;
    /**
     * Milliseconds at onAdShowStart; it stays 0 if the end arrives without a start, so the
     * reported play time becomes the full current epoch time.
     */
    private long showStartTime;

    public KsSplashListener(UnionFullScreenAdImpl unionFullScreenAd, FeedDialogUtils.AdRenderListener renderListener) {
        this.impl = unionFullScreenAd;
        this.renderListener = renderListener;
        showStartTime = 0;
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        BLogger.d("UAD_SPLASH_LOG", "ks onDownloadTipsDialogDismiss");
        if (renderListener != null) {
            renderListener.onRenderFail("ks onDownloadTipsDialogDismiss");
        }
    }

    @Override
    public void onDownloadTipsDialogCancel() {
    }

    @Override
    public void onAdClicked() {
        AdEventReporter.reportClick(impl.adInfo);
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onAdShowError(int errorCode, String extraMsg) {
        AdEventReporter.reportShowError(impl.adInfo.slotId, "ks", errorCode, extraMsg);
        if (impl.interactionListener != null) {
            impl.interactionListener.onVideoError();
        }
    }

    @Override
    public void onAdShowStart() {
        AdEventReporter.reportShow(impl.adInfo);
        showStartTime = System.currentTimeMillis();
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdShow();
        }
    }

    @Override
    public void onAdShowEnd() {
        AdEventReporter.reportClose(impl.adInfo);
        AdEventReporter.reportPlayTime(impl.adInfo, System.currentTimeMillis() - showStartTime);
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdClose();
            impl.interactionListener.onRewardVerify(true, 0, "");
        }
        // impl.adInfo must be non-null here, since slotId is read without a check.
        BLogger.d("UAD_SPLASH_LOG", "ks onAdShowEnd " + "preLoadWfVideoAd" + " slotId:" + impl.adInfo.slotId);
        AdCacheHelper.preloadNext(impl.adInfo);
        if (renderListener!=null){
            renderListener.onRenderFail("ks onAdShowEnd");
        }
    }

    @Override
    public void onSkippedAd() {
        AdEventReporter.reportSkip(impl.adInfo);
        if (impl.interactionListener != null) {
            impl.interactionListener.onSkippedVideo();
            // Skipping counts as rewarded: onRewardVerify gets true right after onSkippedVideo,
            // the same as a normal end.
            impl.interactionListener.onRewardVerify(true, 0, "");
        }
        BLogger.d("UAD_SPLASH_LOG", "ks onSkippedAd " + "preLoadWfVideoAd" + " slotId:" + impl.adInfo.slotId);
        AdCacheHelper.preloadNext(impl.adInfo);
        if (renderListener!=null){
            renderListener.onRenderFail("ks onSkippedAd");
        }
    }
}
