/*
 * Handles TTFullScreenVideoAd playback events for a UnionFullScreenAdImpl, reporting each through
 * AdEventReporter and forwarding it to the optional interaction listener. onAdShow stamps
 * impl.lastShowTime and starts the SoftKeyboardUtil check. onAdClose measures play time from that
 * stamp, asks RewardChecker whether the reward is earned, preloads the next ad and stops the
 * keyboard check. With the ADX manager's isVivoEnable flag set, repeated clicks, skips, and
 * completions with isClose also set finish the current activity.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.RewardChecker;
import com.lannevel.union.sdk.hz.AdCacheUtils;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TtFullScreenListener
        implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final UnionFullScreenAdImpl impl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;

    TtFullScreenListener(
            UnionFullScreenAdImpl impl,
            UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.impl = impl;
        this.interactionListener = listener;
    }
    private boolean skipped;

    @Override
    public void onAdShow() {
        AdEventReporter.reportShow(impl.adInfo);
        impl.lastShowTime = System.currentTimeMillis();
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        if (impl.adInfo != null) {
            AdCacheUtils.markShown(impl.adInfo.packageName);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        AdEventReporter.reportClick(impl.adInfo);
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
        // vivoClickCount is static, so clicks on any impl add up until a tt constructor resets it;
        // the first click counts to 1, and the second reaches 2 and finishes the current activity,
        // as does every later click.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            impl.vivoClickCount++;
            if (impl.vivoClickCount >= 2) {
                UnionActivityUtils.getInstance().getCurrentActivity().finish();
            }
        }
    }

    @Override
    public void onAdClose() {
        try {
            long playTime = (System.currentTimeMillis() - impl.lastShowTime);
            AdEventReporter.reportPlayTime(impl.adInfo, playTime);
            AdEventReporter.reportClose(impl.adInfo);
            // The reward is decided only after play time and close are reported, and
            // onRewardVerify reaches the listener before onAdClose.
            boolean isReward = RewardChecker.isRewarded(impl.adInfo, playTime);
            if (isReward) {
                AdEventReporter.reportReward(impl.adInfo);
            }
            if (interactionListener != null) {
                BLogger.d("UAD_LOG", "tt isReward:" + isReward + "");
                interactionListener.onRewardVerify(isReward, 0, "");
                interactionListener.onAdClose();
            }
            AdCacheHelper.preloadNext(impl.adInfo);
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {

        }

    }

    @Override
    public void onVideoComplete() {
        AdEventReporter.reportVideoComplete(impl.adInfo);
        if (interactionListener != null) {
            interactionListener.onVideoComplete();
        }

        // A completion finishes the activity only when isClose is also set, whereas a skip needs
        // isVivoEnable alone.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable() && AdTool.getAdTool().getAdxManager().isClose()) {
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public void onSkippedVideo() {
        AdEventReporter.reportSkip(impl.adInfo);
        skipped = true;
        if (interactionListener != null) {
            interactionListener.onSkippedVideo();
        }
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }

}
