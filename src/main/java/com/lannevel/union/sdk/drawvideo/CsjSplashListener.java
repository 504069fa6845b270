/*
 * Forwards CSJSplashAd splash events for a UnionFullScreenAdImpl. Each show, close and click is
 * first reported through AdEventReporter with the impl's adInfo, then passed to the optional
 * interaction listener. On close it also grants the reward without any check, calls the render
 * listener's onRenderFail with a tagged message so the hosting dialog can end, and asks
 * AdCacheHelper to preload the next ad for the same adInfo.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 开屏广告监听
 */
public final class CsjSplashListener implements CSJSplashAd.SplashAdListener {

    /**
     * Either listener may be null and every callback checks it, but impl and impl.adInfo are
     * dereferenced without checks, so both must be non-null.
     */
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;
    final UnionFullScreenAdImpl impl;
    final FeedDialogUtils.AdRenderListener renderListener;

    public CsjSplashListener(UnionFullScreenAdImpl unionFullScreenAd, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.impl = unionFullScreenAd;
        this.interactionListener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd splashAd) {
        AdEventReporter.reportShow(impl.adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd splashAd, int adType) {
        AdEventReporter.reportClose(impl.adInfo);
        if (interactionListener != null) {
            interactionListener.onAdClose();
            // A splash close always counts as rewarded: onRewardVerify gets true, amount 0 and an
            // empty name, after onAdClose.
            interactionListener.onRewardVerify(true, 0, "");
        }
        if (renderListener!=null){
            renderListener.onRenderFail("tt onSplashAdClose");
        }
        BLogger.d("UAD_SPLASH_LOG", "tt " + "preLoadWfVideoAd" + " slotId:" + impl.adInfo.slotId);
        AdCacheHelper.preloadNext(impl.adInfo);
    }

    @Override
    public void onSplashAdClick(CSJSplashAd splashAd) {
        AdEventReporter.reportClick(impl.adInfo);
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
    }
}
