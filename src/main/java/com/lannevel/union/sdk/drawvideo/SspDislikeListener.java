/*
 * Implements ExpressResponse.ExpressDislikeListener with empty callbacks, so dislike-window events
 * for an ExpressResponse ad are received and ignored; the stored impl is never read.
 */
package com.lannevel.union.sdk.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class SspDislikeListener implements ExpressResponse.ExpressDislikeListener {
    final UnionFullScreenAdImpl impl;

    public SspDislikeListener(UnionFullScreenAdImpl unionFullScreenAd) {
        this.impl = unionFullScreenAd;
    }

    @Override
    public void onDislikeWindowShow() {
    }

    @Override
    public void onDislikeItemClick(String reason) {
    }

    @Override
    public void onDislikeWindowClose() {
    }
}
