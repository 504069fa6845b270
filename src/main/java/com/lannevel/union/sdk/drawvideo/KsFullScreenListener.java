/*
 * Handles KsFullScreenVideoAd playback events for a UnionFullScreenAdImpl, reporting each through
 * AdEventReporter and forwarding it to the optional interaction listener. onVideoPlayStart stamps
 * impl.lastShowTime, which onPageDismiss later subtracts from the current time to get the play
 * time that RewardChecker uses to decide the reward. The SoftKeyboardUtil keyboard check is
 * started at play start and stopped at dismissal, where the next ad is also preloaded. When the
 * ADX manager's isVivoEnable flag is set, a skip, or a completion with isClose also set, finishes
 * the current activity.
 */
package com.lannevel.union.sdk.drawvideo;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.RewardChecker;
import com.lannevel.union.sdk.hz.AdCacheUtils;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class KsFullScreenListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Set on the first qualifying click, so the download-start report and install listener are
     * registered once per listener instance however many clicks follow.
     */
    private boolean downloadStartReported;
    private boolean skipped;

    final UnionFullScreenAdImpl impl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener interactionListener;

    KsFullScreenListener(UnionFullScreenAdImpl impl,
                         UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.impl = impl;
        this.interactionListener = listener;
    }

    @Override
    public void onAdClicked() {
        AdEventReporter.reportClick(impl.adInfo);
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }

        // Install tracking starts only for ads whose adInfo has needsInstallTrack set; impl.adInfo
        // must be non-null here.
        if (impl.adInfo.needsInstallTrack && !downloadStartReported) {
            AdEventReporter.reportDownloadStart(impl.adInfo);
            KsAdLoader.addInstallListener(impl.adInfo.packageName, impl.adInfo);
            downloadStartReported = true;
        }
    }

    @Override
    public void onPageDismiss() {
        try {
            // Play time runs from the lastShowTime stamped in onVideoPlayStart; a start at
            // 1,000,000 ms and a dismissal at 1,031,500 ms give 31,500 ms, which feeds both the
            // play-time report and the reward decision.
            long playTime = (System.currentTimeMillis() - impl.lastShowTime);
            AdEventReporter.reportPlayTime(impl.adInfo, playTime);
            AdEventReporter.reportClose(impl.adInfo);

            boolean isReward = RewardChecker.isRewarded(impl.adInfo, playTime);
            if (isReward) {
                AdEventReporter.reportReward(impl.adInfo);
            }
            if (interactionListener != null) {
                BLogger.d("UAD_LOG", "ks isReward:" + isReward + "");
                // onRewardVerify is delivered before onAdClose, with amount 0 and an empty name.
                interactionListener.onRewardVerify(isReward, 0, "");
                interactionListener.onAdClose();
            }
            AdCacheHelper.preloadNext(impl.adInfo);
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {

        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        AdEventReporter.reportShowError(impl.adInfo.slotId, "ks", 60009, "" + code + ":" + extra);
        if (interactionListener != null) {
            interactionListener.onVideoError();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        AdEventReporter.reportVideoComplete(impl.adInfo);
        if (interactionListener != null) {
            interactionListener.onVideoComplete();
        }
        // The activity is finished only when both isVivoEnable and isClose are true;
        // getCurrentActivity must return a non-null activity here.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable() && AdTool.getAdTool().getAdxManager().isClose()) {
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public void onVideoPlayStart() {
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
    public void onSkippedVideo() {
        AdEventReporter.reportSkip(impl.adInfo);
        skipped = true;

        if (interactionListener != null) {
            interactionListener.onSkippedVideo();
        }
        // A skip finishes the current activity whenever isVivoEnable is set, regardless of
        // isClose.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }
}
