/*
 * Shows a feed or splash ad in place of a full-screen video. showFeedDialog shows its dialog only
 * after the ad reports a successful render, while showSplashFullDialog shows its dialog at once.
 * Both store an AdRenderListener in impl.adRenderListener so the networks' listeners can report
 * back through it. The static feedDialog holds the visible dialog, and dismissFeedDialog clears
 * and closes it. showAgainDialog runs when a reward video closes and may offer a second, cached
 * one. These methods work with dialogs and views, so they must be called on the main thread.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.CsjSplashListener;
import com.lannevel.union.sdk.drawvideo.KsFeedListener;
import com.lannevel.union.sdk.drawvideo.KsFeedRenderListener;
import com.lannevel.union.sdk.drawvideo.KsSplashListener;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SspCloseListener;
import com.lannevel.union.sdk.drawvideo.SspDislikeListener;
import com.lannevel.union.sdk.drawvideo.SspDownloadWindowListener;
import com.lannevel.union.sdk.drawvideo.SspFeedInteractionListener;
import com.lannevel.union.sdk.drawvideo.TtBannerDownloadListener;
import com.lannevel.union.sdk.drawvideo.TtFeedDislikeListener;
import com.lannevel.union.sdk.drawvideo.TtFeedInteractionListener;
import com.lannevel.union.sdk.drawvideo.TtSplashDownloadListener;
import com.lannevel.union.sdk.drawvideo.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * Shows a feed or splash ad that stands in for a full-screen video in a full-screen dialog over the
 * host activity. The ad's listeners report render results through AdRenderListener; onRenderFail
 * also tells that a splash has ended, which closes the dialog.
 */
public final class FeedDialogUtils {

    private static final String TAG = "UAD_FEED_LOG";

    /**
     * Receives reports from the networks' listeners: onRenderSuccess once the ad view has
     * rendered, and onRenderFail both for a failed render and, with a splash, for the ad's end.
     */
    public interface AdRenderListener {
        void onRenderSuccess();

        void onRenderFail(String reason);
    }

    /** The dialog on screen, at most one at a time. */
    private static Dialog feedDialog;

    /**
     * Puts the feed ad into a dialog with a close button and renders it; the dialog shows once the ad
     * has rendered. Closing the dialog closes the ad: it is reported, the listener hears onAdClose and
     * onRewardVerify(true, 0, "") as for a splash, and the next ad is preloaded. A failed render
     * reports the show as failed and the listener hears onVideoError.
     */
    public static void showFeedDialog(Activity activity, final UnionFullScreenAdImpl impl,
                                      final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final Dialog dialog = createDialog(activity);
        ViewGroup container = dialog.findViewById(R.id.union_dialog_ad_container);
        // The close button goes through dismissFeedDialog, which closes whatever dialog feedDialog
        // holds, and that is this dialog only after onRenderSuccess has shown it.
        dialog.findViewById(R.id.union_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFeedDialog();
            }
        });
        // Every dismissal runs this, whether from the close button, the back key or onRenderFail.
        // It clears feedDialog only if it still points here, so a newer dialog stored meanwhile is
        // kept. It then reports the close and preloads the next ad.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (feedDialog == dialog) {
                    feedDialog = null;
                }
                AdInfo adInfo = impl.getAdInfo();
                AdEventReporter.reportClose(adInfo);
                if (listener != null) {
                    listener.onAdClose();
                    // The reward is always granted on close, with the arguments true and 0,
                    // whether or not the ad ran to its end.
                    listener.onRewardVerify(true, 0, "");
                }
                AdCacheHelper.preloadNext(adInfo);
            }
        });
        AdRenderListener renderListener = new AdRenderListener() {
            @Override
            public void onRenderSuccess() {
                BLogger.d(TAG, "信息流广告渲染成功，展示弹窗 " + impl.source());
                // The isShowing check makes a repeated success report harmless. Because feedDialog
                // is set only here, dismissFeedDialog cannot close a dialog that was never shown.
                if (!dialog.isShowing()) {
                    feedDialog = dialog;
                    dialog.show();
                }
            }

            @Override
            public void onRenderFail(String reason) {
                BLogger.d(TAG, "信息流广告渲染失败或结束 " + impl.source() + " " + reason);
                // A dialog that is showing means the ad had rendered, so this call is the ad's
                // end, and dismissing runs the close report above. Otherwise the render failed
                // before display: this is reported as a show failure, the host hears onVideoError,
                // and no close is reported.
                if (dialog.isShowing()) {
                    dismissFeedDialog();
                } else {
                    AdEventReporter.reportShowFail(impl.getAdInfo(), impl.source());
                    if (listener != null) {
                        listener.onVideoError();
                    }
                }
            }
        };
        // Stored before any render starts, because the gdtNativeExpressView branch gets its result
        // only through this field.
        impl.adRenderListener = renderListener;

        // The first non-null ad field wins, in the order ttExpressAd, gdtNativeExpressView,
        // ksFeedAd, sspExpressResponse. If none is set, nothing renders, renderListener is never
        // called and the dialog never shows.
        if (impl.ttExpressAd != null) {
            TTNativeExpressAd ad = impl.ttExpressAd;
            ad.setExpressInteractionListener(new TtFeedInteractionListener(impl, listener, renderListener));
            ad.setDislikeCallback(activity, new TtFeedDislikeListener(impl));
            // Only interaction type 4 gets a download listener.
            if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(new TtBannerDownloadListener(impl));
            }
            // The view is attached before render(), so it is already in the container when success
            // shows the dialog.
            addAdView(container, ad.getExpressAdView());
            ad.render();
        } else if (impl.gdtNativeExpressView != null) {
            // GdtAdLoader's listener on this view reports the render through impl.adRenderListener.
            addAdView(container, impl.gdtNativeExpressView);
            impl.gdtNativeExpressView.render();
        } else if (impl.ksFeedAd != null) {
            impl.ksFeedAd.setAdInteractionListener(new KsFeedListener(impl, listener));
            // Kuaishou renders the view when it is asked for it.
            KsFeedRenderListener ksRenderListener = new KsFeedRenderListener(impl, renderListener);
            View view = impl.ksFeedAd.getFeedView(activity);
            // Without a view, a failure is reported to ksRenderListener. With a view, it is
            // attached before success is reported, so it is in place when the dialog shows.
            if (view == null) {
                ksRenderListener.onAdRenderFailed(0, "getFeedView null");
            } else {
                addAdView(container, view);
                ksRenderListener.onAdRenderSuccess(view);
            }
        } else if (impl.sspExpressResponse != null) {
            ExpressResponse response = impl.sspExpressResponse;
            // Of the four SSP listeners, only the interaction listener receives renderListener.
            response.setInteractionListener(new SspFeedInteractionListener(impl, listener, renderListener));
            response.setAdCloseListener(new SspCloseListener(impl));
            response.setAdDislikeListener(new SspDislikeListener(impl));
            response.setAdPrivacyListener(new SspDownloadWindowListener(impl));
            addAdView(container, response.getExpressAdView());
            response.render();
        }
    }

    /**
     * Shows the splash ad full screen in a dialog at once. The splash closes itself: its listener
     * reports the end and calls onRenderFail, which closes the dialog.
     */
    public static void showSplashFullDialog(Activity activity, UnionFullScreenAdImpl impl,
                                            UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final Dialog dialog = createDialog(activity);
        // This dialog cannot be cancelled, and its close button is hidden, so it closes only
        // through onRenderFail or dismissFeedDialog.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.union_dialog_close).setVisibility(View.GONE);
        ViewGroup container = dialog.findViewById(R.id.union_dialog_ad_container);
        // The container is made to fill the dialog so the splash covers the whole screen.
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final String source = impl.source();
        AdRenderListener renderListener = new AdRenderListener() {
            // Success needs no action, because the dialog is already showing before the splash
            // view is attached.
            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail(String reason) {
                BLogger.d("UAD_SPLASH_LOG", "开屏广告结束，关闭弹窗 " + source + " " + reason);
                // Clears feedDialog only if it still holds this dialog, then dismisses directly.
                // No dismiss listener is set on this dialog, so the close is not reported from
                // this class.
                if (feedDialog == dialog) {
                    feedDialog = null;
                }
                dialog.dismiss();
            }
        };
        impl.adRenderListener = renderListener;
        // Unlike the feed path, the dialog is stored and shown before the ad is attached, so an
        // early end still finds a dialog to close.
        feedDialog = dialog;
        dialog.show();

        // The first non-null splash field wins. The branches after splashAd pass the container to
        // the ad's own show call instead of adding a view.
        if (impl.splashAd != null) {
            CSJSplashAd ad = impl.splashAd;
            ad.setSplashAdListener(new CsjSplashListener(impl, listener, renderListener));
            if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(new TtSplashDownloadListener(impl));
            }
            addAdView(container, ad.getSplashView());
        } else if (impl.gdtSplashAd != null) {
            GdtAdLoader.showSplashAdWithInfo(container, impl.gdtSplashAd, impl.getAdInfo());
        } else if (impl.ksSplashAd != null) {
            // The KsSplashListener passed to getView receives renderListener. A null view is
            // skipped by addAdView, which leaves the dialog showing but empty.
            addAdView(container, impl.ksSplashAd.getView(activity, new KsSplashListener(impl, renderListener)));
        } else if (impl.baiduSplashAd != null) {
            impl.baiduSplashAd.show(container);
        } else if (impl.sigmobSplashAd != null) {
            SmbAdLoader.showSplashAd(impl.sigmobSplashAd, container);
        }
    }

    /** Closes the feed or splash dialog on screen, if any. */
    public static void dismissFeedDialog() {
        // The field is cleared before dismissing, so the feed dismiss listener's check finds null
        // and a repeated call finds nothing to close. A stored dialog that is not showing is
        // dropped without a dismiss.
        Dialog dialog = feedDialog;
        feedDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A reward video has closed. While the slot still holds a valid cached reward ad, a dialog
     * offers to watch it for a double reward (AdCacheStore.doubleRewardEnabled, read by every
     * network's reward callback); taking it plays that ad for the same host listener, declining
     * closes. After the doubled video, or with nothing cached, the flag is cleared and the close
     * goes to the host's listener, which the networks' reward listeners do not call themselves.
     */
    public static void showAgainDialog(final UnionRewardVideoAd.RewardAdInteractionListener listener, AdInfo adInfo) {
        BLogger.d("UAD_LOG", "激励视频关闭 " + (adInfo == null ? "" : adInfo.source));
        final Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // The method goes straight to the close in four cases: the video just closed was the
        // doubled one (the flag is set), adInfo is null, there is no activity to show the offer
        // over, or the slot has no valid cached reward ad. For example, a first video closes with
        // the flag false and an ad cached, so the offer appears. The user accepts and the flag
        // becomes true. When the second video closes, this check clears the flag and the host
        // hears onAdClose once.
        if (AdCacheStore.doubleRewardEnabled || adInfo == null || activity == null
                || !BiddingCacheChecker.hasRewardBuff(adInfo.slotId)) {
            AdCacheStore.doubleRewardEnabled = false;
            if (listener != null) {
                listener.onAdClose();
            }
            return;
        }
        // Takes the first cached holder of the slot, relying on hasRewardBuff above to mean that
        // the list has one. The holder is not removed from the cache here.
        final RewardAdHolder next = (RewardAdHolder) AdCacheStore.rewardMap.get(adInfo.slotId).get(0);
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        new AlertDialog.Builder(activity).setMessage("再看一个视频，奖励翻倍").setCancelable(false)
                .setPositiveButton("再看一个", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before the show so that the networks' reward callbacks
                        // for this second video read it as doubled.
                        AdCacheStore.doubleRewardEnabled = true;
                        next.setRewardAdInteractionListener(listener);
                        next.showRewardVideoAd(activity);
                    }
                })
                .setNegativeButton("不了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining leaves the flag false, and the host hears the close once,
                        // here.
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }
                }).show();
    }

    private static Dialog createDialog(Activity activity) {
        // Every dialog uses a full-screen translucent theme with no title bar and the
        // union_feed_dialog layout, which holds the close button and the ad container the callers
        // look up.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.union_feed_dialog);
        return dialog;
    }

    private static void addAdView(ViewGroup container, View adView) {
        // A null ad view is ignored, and the container keeps its contents.
        if (adView == null) {
            return;
        }
        // A view can have only one parent, and addView throws on a view that is still attached, so
        // the view is first removed from any parent it has.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
