/*
 * Closes the feed dialog through FeedDialogUtils.dismissFeedDialog when an ExpressResponse ad
 * reports that it was closed; the stored impl is not read by the callback.
 */
package com.lannevel.union.sdk.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class SspCloseListener implements ExpressResponse.ExpressCloseListener {
    final UnionFullScreenAdImpl impl;

    public SspCloseListener(UnionFullScreenAdImpl unionFullScreenAd) {
        this.impl = unionFullScreenAd;
    }

    @Override
    public void onAdClose(ExpressResponse response) {
        FeedDialogUtils.dismissFeedDialog();
    }
}
