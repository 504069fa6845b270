/*
 * Tracks TTAppDownloadListener progress for an ad held by UnionFullScreenAdImpl, turning the
 * repeated progress callbacks into one download-start report and one download-finish report per
 * listener instance. When the download finishes it also registers the ad's package name with
 * TouTiaoAdLoader.addInstallListener so a later install can be tied back to adInfo. The idle,
 * pause and installed callbacks do nothing, and failures are only logged.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;

public final class TtBannerDownloadListener implements TTAppDownloadListener {

    final UnionFullScreenAdImpl impl;
    /**
     * onDownloadActive fires repeatedly as bytes arrive, and onDownloadFinished may repeat; these
     * flags limit each report to the first call.
     */
    private boolean downloadStarted;
    private boolean installReady;

    public TtBannerDownloadListener(UnionFullScreenAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(
            long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载开始");

            AdEventReporter.reportDownloadStart(impl.adInfo);
            downloadStarted = true;
        }
    }

    @Override
    public void onDownloadPaused(
            long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(
            long totalBytes, long currBytes, String fileName, String appName) {
        BLogger.d("UAD_LOG", "头条模版信息流广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!installReady) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载完成");


            AdEventReporter.reportDownloadFinish(impl.adInfo);

            if (impl.adInfo != null) {
                String packageName = impl.adInfo.packageName;
                BLogger.d("UAD_LOG", "准备安装头条广告 " + packageName);
                TouTiaoAdLoader.addInstallListener(packageName, impl.adInfo);
            }
            installReady = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
