/*
 * Tracks TTAppDownloadListener progress for a splash ad held by UnionFullScreenAdImpl. The first
 * progress callback reports a download start and the first finish reports a download finish. The
 * finish also hands the ad's package name and adInfo to TouTiaoAdLoader.addInstallListener so a
 * later install can be matched. Idle, pause and installed do nothing, and failures are only
 * logged.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;

public final class TtSplashDownloadListener implements TTAppDownloadListener {


    final UnionFullScreenAdImpl impl;

    /**
     * Both flags start false and are only ever set, so each report fires at most once per listener
     * instance even when the SDK repeats the callback.
     */
    private boolean downloadStarted;
    private boolean installReady;

    public TtSplashDownloadListener(UnionFullScreenAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(
            long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条开屏广告下载开始");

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
        BLogger.d("UAD_LOG", "头条开屏广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!installReady) {
            BLogger.d("UAD_LOG", "头条开屏广告下载完成");


            AdEventReporter.reportDownloadFinish(impl.adInfo);

            if (impl.adInfo != null) {
                String packageName = impl.adInfo.packageName;
                BLogger.d("UAD_LOG", "准备安装头条开屏广告 " + packageName);
                TouTiaoAdLoader.addInstallListener(packageName, impl.adInfo);
            }
            installReady = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
