/*
 * Static helpers that first check that a bid carries a native payload with assets, then carry out
 * a click on it. The click is tracked first. The bid's action then chooses one of three things:
 * queue a system download, open the deeplink, or open the landing page through an ACTION_VIEW
 * intent. openUrl reports whether it opened anything, which lets the deeplink path fall back to
 * the landing page.
 */
package com.lannevel.adx.sdk.ad;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Checks on a bid and the click on an ADX ad, which the bid's action decides: a download (3, 4,
 * 5) through the system DownloadManager, a deeplink (2) falling back to the landing page, or the
 * landing page.
 */
public final class AdBidHelper {

    private static final String TAG = "ADX_LOG";

    public static boolean hasNativeAd(AdItem.Bid bid) {
        return bid != null && bid.getAdmnative() != null;
    }

    public static boolean isValidBid(AdItem.Bid bid) {
        // getAssets is never null because Admnative always builds its list, so a bid passes only
        // when admnative exists and holds at least one asset.
        return hasNativeAd(bid) && !bid.getAdmnative().getAssets().isEmpty();
    }

    /**
     * area: 0 the ad's main view, 1 its detail panel.
     */
    public static void handleAdClick(View view, AdItem.Bid bid, int area, LiquidAdDownloadListener downloadListener) {
        if (!isValidBid(bid)) {
            return;
        }
        // The click is reported before the action runs, so it counts even when the download URL is
        // empty or no app can open the link.
        LiquidAdTracker.click(bid, area);
        Context context = view.getContext();
        int action = bid.getAction();
        if (action == 3 || action == 4 || action == 5) {
            String url = bid.getDownloadUrl();
            // An empty download URL ends the click silently, and no fallback to the landing page
            // is tried.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            BLogger.d(TAG, "开始下载 " + url);
            if (downloadListener != null) {
                downloadListener.onDownloadStart(url);
            }
            return;
        }
        // The deeplink is tried only for action 2; when it is empty or no app handles it, openUrl
        // returns false and the landing page is opened instead.
        if (action == 2 && openUrl(context, bid.getDeeplink())) {
            return;
        }
        // The result is ignored, so an empty or unopenable landing URL leaves the click with no
        // visible effect.
        openUrl(context, bid.getLandingUrl());
    }

    private static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the context comes from a View and may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            BLogger.e(TAG, "无法打开 " + url);
            return false;
        }
    }
}
