/*
 * Counts dislike selections on the impl and dismisses the feed dialog at the second one.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class TtFeedDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    final UnionFullScreenAdImpl impl;

    public TtFeedDislikeListener(UnionFullScreenAdImpl unionFullScreenAd) {
        this.impl = unionFullScreenAd;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        BLogger.d("UAD_LOG", "头条模版信息流dislike点击 i=" + position + "s=" + value + "enforce=" + enforce);

        // The count is kept on the impl, so it carries over to any new listener for the same ad;
        // the first selection leaves 1 and the dialog open, the second reaches 2 and dismisses it.
        impl.dislikeCount++;
        if (impl.dislikeCount >= 2) {
            FeedDialogUtils.dismissFeedDialog();
        }
    }

    @Override
    public void onCancel() {
    }
}
