/*
 * Relays TTNativeExpressAd interaction and render events for a feed ad. Shows and clicks go to the
 * optional interaction listener and to AdEventReporter, and render success or failure goes to the
 * optional FeedDialogUtils.AdRenderListener. A show also stamps impl.lastShowTime.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class TtFeedInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {


    final FeedDialogUtils.AdRenderListener renderListener;
    final UnionFullScreenAdImpl impl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;

    public TtFeedInteractionListener(UnionFullScreenAdImpl unionFullScreenAd, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.impl = unionFullScreenAd;
        this.interactionListener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdShow(View view, int type) {
        BLogger.d("UAD_LOG", "头条模版信息流广告展示");
        // Stamped before any reporting, so any later reader of impl.lastShowTime measures from
        // this show.
        impl.lastShowTime = System.currentTimeMillis();
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // showSource is set to "tt" before reportShow is called; a null adInfo skips the tag.
        if (impl.adInfo != null) {
            impl.adInfo.showSource = "tt";
        }
        AdEventReporter.reportShow(impl.adInfo);
    }

    @Override
    public void onAdClicked(View view, int type) {
        BLogger.d("UAD_LOG", "头条模版信息流广告点击");
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
        AdEventReporter.reportClick(impl.adInfo);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderSuccess");
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void onRenderFail(View view, String src, int code) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderFail：" + src);
        if (renderListener != null) {
            // Failure text is "code:src", so code 107 with src "err" yields "107:err".
            renderListener.onRenderFail(code + ":" + src);
        }
    }
}
