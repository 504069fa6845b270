/*
 * Relays KsFeedAd interaction events for a feed ad held by UnionFullScreenAdImpl: shows and clicks
 * go to the optional interaction listener and are reported through AdEventReporter, while the
 * download-tip and dislike callbacks are left empty.
 */
package com.lannevel.union.sdk.drawvideo;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;

public final class KsFeedListener implements KsFeedAd.AdInteractionListener {

    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;
    final UnionFullScreenAdImpl impl;

    public KsFeedListener(UnionFullScreenAdImpl unionFullScreenAd, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.impl = unionFullScreenAd;
        this.interactionListener = listener;
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onAdShow() {
        BLogger.d("UAD_LOG", "快手模版信息流广告展示");
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // The "ks" tag is written before reportShow is called; a null adInfo skips the tag but is
        // still passed to the reporter.
        if (impl.adInfo != null) {
            impl.adInfo.showSource = "ks";
        }
        AdEventReporter.reportShow(impl.adInfo);
    }

    @Override
    public void onDislikeClicked() {
    }

    @Override
    public void onAdClicked() {
        BLogger.d("UAD_LOG", "快手模版信息流广告点击");
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
        AdEventReporter.reportClick(impl.adInfo);
    }
}
