/*
 * Tracks TTAppDownloadListener progress for a full-screen video ad held by UnionFullScreenAdImpl.
 * The first progress callback reports a download start and the first finish reports a download
 * finish. The finish also registers the ad's package name with TouTiaoAdLoader.addInstallListener
 * so the install can be matched to adInfo. Idle, pause and installed do nothing, and failures are
 * only logged.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;

final class TtFullScreenDownloadListener implements TTAppDownloadListener {

    final UnionFullScreenAdImpl impl;

    /**
     * Progress and finish callbacks can repeat for one download; these flags keep each report to
     * the first occurrence per listener instance.
     */
    private boolean downloadStarted;
    private boolean installReady;

    TtFullScreenDownloadListener(UnionFullScreenAdImpl ttFullScreenAd) {
        this.impl = ttFullScreenAd;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(
            long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条全屏视频广告下载开始");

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
        BLogger.d("UAD_LOG", "头条全屏视频广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!installReady) {
            BLogger.d("UAD_LOG", "头条全屏视频广告下载完成");


            AdEventReporter.reportDownloadFinish(impl.adInfo);

            if (impl.adInfo != null) {
                String packageName = impl.adInfo.packageName;
                BLogger.d("UAD_LOG", "准备安装头条全屏视频广告 " + packageName);
                TouTiaoAdLoader.addInstallListener(packageName, impl.adInfo);
            }
            installReady = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
