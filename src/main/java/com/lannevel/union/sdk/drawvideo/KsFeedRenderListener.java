/*
 * Adapts KsFeedAd render results to FeedDialogUtils.AdRenderListener, passing success through and
 * joining a failure into one "code:error" message, for example code 3 and error "net" becoming
 * "3:net"; a null render listener makes both callbacks do nothing.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class KsFeedRenderListener implements KsFeedAd.AdRenderListener{

    final FeedDialogUtils.AdRenderListener renderListener;
    final UnionFullScreenAdImpl impl;

    public KsFeedRenderListener(UnionFullScreenAdImpl unionFullScreenAd, FeedDialogUtils.AdRenderListener renderListener) {
        this.impl = unionFullScreenAd;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdRenderFailed(int code, String error) {
        if (renderListener != null) {
            renderListener.onRenderFail(code + ":" + error);
        }
    }

    @Override
    public void onAdRenderSuccess(View adView) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
