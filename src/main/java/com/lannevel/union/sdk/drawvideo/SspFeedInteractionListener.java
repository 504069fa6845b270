/*
 * Relays ExpressResponse feed events for a UnionFullScreenAdImpl. Exposure and clicks go to the
 * optional interaction listener and to AdEventReporter, while render outcomes go to the optional
 * FeedDialogUtils.AdRenderListener so the dialog showing the ad learns whether it drew. The
 * union-click callback does nothing.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class SspFeedInteractionListener implements ExpressResponse.ExpressInteractionListener {


    final FeedDialogUtils.AdRenderListener renderListener;
    final UnionFullScreenAdImpl impl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;

    public SspFeedInteractionListener(UnionFullScreenAdImpl unionFullScreenAd, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener feedInteractionListener, FeedDialogUtils.AdRenderListener renderListener) {
        this.impl = unionFullScreenAd;
        this.interactionListener = feedInteractionListener;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdExposed() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告展示");
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // The "ssp" tag is written before reportShow is called; with a null adInfo the tag is
        // skipped but the reporter still receives null.
        if (impl.adInfo != null) {
            impl.adInfo.showSource = "ssp";
        }
        AdEventReporter.reportShow(impl.adInfo);
    }

    @Override
    public void onAdClick() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告点击");
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
        AdEventReporter.reportClick(impl.adInfo);
    }

    @Override
    public void onAdUnionClick() {
    }

    @Override
    public void onAdRenderFail(View view, String src, int code) {
        if (renderListener != null) {
            // Failure text is built as "code:src", so code 1 with src "x" gives "1:x"; the order
            // is the reverse of the callback's parameters.
            renderListener.onRenderFail(code + ":" + src);
        }
    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
