/*
 * Builds and drives a vertical video ad from one bid. render() inflates the layout once, fills the
 * texts and icons from the bid's first asset, and wires the buttons and the player's state
 * callbacks. The player callbacks move the view through its states: show start hides the end cover
 * and slide panel and reports show and impression, completion shows the end cover, and a detail
 * reveal resets the panels and plays the detail animator. That animator's DetailAnimatorListener
 * reads the package-visible holder field. destroy() resets the player and clears the bid, view,
 * holder and listeners, so the holder null checks make later callbacks and delayed tasks return
 * early.
 */
package com.lannevel.adx.sdk.impl;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.DrawVideoHolder;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * 视频广告模式，javaentity+video容器view=video形式的广告控件
 */
public final class DrawVideoAdImpl implements LiquidDrawVideoAd {

    /**
     * Package-visible so DetailAnimatorListener can reach the views. It is null before render()
     * and after destroy(), and the holder checks use that null as the "gone" signal.
     */
    DrawVideoHolder holder;
    private AdItem.Bid bid;
    private View adView;
    private LiquidAdDownloadListener downloadListener;
    private InteractionListener interactionListener;
    private VideoCallbackListener videoCallbackListener;
    private boolean canInterruptVideoPlay;
    /**
     * The running detail-panel animator, kept so that a new reveal or destroy() can cancel it.
     */
    private Animator detailAnimator;
    /**
     * Wall-clock ms of the last show start. onExposureEnd subtracts it to get the exposure length,
     * then sets it back to 0.
     */
    private long showTime = 0;

    public DrawVideoAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public String getId() {
        // getId, getType and the asset getters share this guard. A null or invalid bid gives "" or
        // 0 instead of reading admnative.
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            return String.valueOf(bid.getAdmnative().getAdId());
        }
        return "";
    }

    @Override
    public int getType() {
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public View getView() {
        // Detaches the view from its current parent so the caller can add it to another container;
        // adding a view that still has a parent throws. Returns null before render() and after
        // destroy().
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    @Override
    public String getActiveText() {
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            // Action codes 3, 4 and 5 share the first label, and 10 and 12 share another. A code
            // outside the listed ones, such as 7, falls through to the same default label as an
            // invalid bid.
            int action = bid.getAction();
            if (action == 3 || action == 4 || action == 5) {
                return "立即下载 >";
            } else if (action == 9) {
                return "立即添加 >";
            } else if (action == 10 || action == 12) {
                return "立即关注 >";
            } else if (action == 11) {
                return "直接开聊 >";
            }
            return "立即查看 >";
        } else {
            return "立即查看 >";
        }
    }

    @Override
    public void startVideo() {
        // Posted to the main looper so callers on any thread can use this. holder is checked
        // inside the task because destroy() may run before the task does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (holder != null) {
                    // Stops any other Jzvd player first, so this one is the only video playing.
                    Jzvd.releaseAllVideos();
                    holder.videoPlayer.startVideo();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        String title = "";
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            title = bid.getAdmnative().getAssets().get(0).getTitle();
            // In debug mode the ad system is appended, e.g. "Title(sys)".
            if (AdTool.getAdTool().isDebug()) {
                title += "(" + bid.getAdSystem() + ")";
            }
        }
        return title;
    }

    @Override
    public String getDescription() {
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            return bid.getAdmnative().getAssets().get(0).getData();
        } else {
            return "";
        }
    }

    @Override
    public double getDuration() {
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            return bid.getAdmnative().getAssets().get(0).getDuration();
        } else {
            return 0.0;
        }
    }

    @Override
    public String getIconUrl() {
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            return bid.getAdmnative().getAssets().get(0).getLogoUrl();
        } else {
            return "";
        }
    }

    @Override
    public String getVideoUrl() {
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            return bid.getAdmnative().getAssets().get(0).getVideoUrl();
        } else {
            return "";
        }
    }

    @Override
    public String getPayload() {
        // Uses hasNativeAd rather than isValidBid. These three getters return null, not "", when
        // the bid is missing.
        if (AdBidHelper.hasNativeAd(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public String getUuid() {
        if (AdBidHelper.hasNativeAd(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdBidHelper.hasNativeAd(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public void render() {
        // Builds the view only once; later calls do nothing while adView exists.
        if (adView == null) {
            adView = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_draw_video, null);
            holder = new DrawVideoHolder(adView);

            new StringBuilder("生成Draw视频流广告控件 video_url = ").append(getVideoUrl());
            holder.videoPlayer.setVisibility(View.VISIBLE);
            // Assigned through the class name, so this setting applies to every DrawVideoPlayer,
            // not just this one.
            DrawVideoPlayer.NORMAL_ORIENTATION = 1;
            holder.videoPlayer.setVideoUrl(getVideoUrl());
            holder.videoPlayer.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
                @Override
                public void onDetailReveal() {
                    // Cancelling fires the old DetailAnimatorListener's onAnimationEnd, which
                    // makes the slide panel visible. The resets below run after that, so they
                    // override it.
                    if (detailAnimator != null) {
                        detailAnimator.cancel();
                        detailAnimator = null;
                    }

                    // Puts the panels into the state the detail listener expects: the slide panel
                    // hidden and parked at x=-1000, the detail panel at x=0, and the action button
                    // hidden and unselected until the listener's 3 s and 5 s tasks run.
                    holder.endCover.setVisibility(View.GONE);
                    holder.slidePanel.setVisibility(View.GONE);
                    holder.slidePanel.setTranslationX(-1000);
                    holder.detailPanel.setTranslationX(0);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.actionButton.setSelected(false);
                    holder.detailPanel.setVisibility(View.VISIBLE);
                    detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                    detailAnimator.setTarget(holder.detailPanel);
                    // Added before start() so the listener receives onAnimationStart.
                    detailAnimator.addListener(new DetailAnimatorListener(DrawVideoAdImpl.this));
                    detailAnimator.start();
                }

                @Override
                public void onPlayStart() {
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onPlayComplete() {
                    // A null holder means destroy() already ran, so completion is neither tracked
                    // nor reported.
                    if (holder == null) {
                        return;
                    }
                    LiquidAdTracker.complete(bid);
                    holder.endCover.setVisibility(View.VISIBLE);
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onPlayError() {
                    if (videoCallbackListener != null) {
                        // Reports the fixed codes 60009 and -1, because the player callback
                        // carries no error details.
                        videoCallbackListener.onVideoError(60009, -1);
                    }
                }

                @Override
                public void onShowStart() {
                    showTime = System.currentTimeMillis();
                    if (holder != null) {
                        holder.endCover.setVisibility(View.GONE);
                        holder.slidePanel.setVisibility(View.GONE);
                    }

                    // bid is null after destroy(); otherwise show and impression are reported
                    // together on each show start.
                    if (bid != null) {
                        LiquidAdTracker.show(bid);
                        LiquidAdTracker.impress(bid);
                    }
                    if (interactionListener != null) {
                        interactionListener.onAdShow(adView, getType());
                    }
                }

                @Override
                public void onExposureEnd() {
                    // The exposure length is now minus the show start. For example, a show at 10
                    // 000 ms that ends at 13 500 ms reports 3 500 ms.
                    LiquidAdTracker.exposure(bid, System.currentTimeMillis() - showTime);
                    showTime = 0;
                }
            });

            // With no icon URL, both icon views are hidden. Otherwise Glide loads the same URL
            // into both.
            if (!TextUtils.isEmpty(getIconUrl())) {
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(holder.iconView);
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(holder.bottomIconView);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.bottomIconView.setVisibility(View.GONE);
            }
            holder.titleView.setText(getTitle());
            holder.descriptionView.setText(getDescription());
            holder.actionButton.setText(getActiveText());

            // The detail panel repeats the same title, description and action label.
            holder.detailTitleView.setText(getTitle());
            holder.detailDescriptionView.setText(getDescription());
            holder.detailActionButton.setText(getActiveText());

            Drawable drawable = AdTool.getAdTool().getContext().getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
            // The width and height are given in dp and converted to px for the current screen
            // density.
            drawable.setBounds(0, 0, dpToPx(AdTool.getAdTool().getContext(), 28), dpToPx(AdTool.getAdTool().getContext(), 16));//第一个0是距左边距离，第二个0是距上边距离，后两个分别是宽高
            ImageSpan span = new ImageSpan(drawable);
            // The span covers indices 1 to 3, so the logo image replaces "ad" and the leading
            // space separates it from the description.
            SpannableString spanString = new SpannableString(" ad");
            spanString.setSpan(span, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Appended after setText, so the logo always follows the description text.
            holder.descriptionView.append(spanString);


            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 0 here, while the detail button passes 1. The listener is notified
                    // after the helper has handled the click.
                    AdBidHelper.handleAdClick(holder.actionButton, bid, 0, downloadListener);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through startVideo(), so the main-thread post and the release of other
                    // players apply here too.
                    startVideo();
                }
            });

            holder.detailActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdBidHelper.handleAdClick(holder.detailActionButton, bid, 1, downloadListener);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });
            // Selected from the start, unlike the bottom action button, which is selected only 5 s
            // after a reveal.
            holder.detailActionButton.setSelected(true);

            holder.openDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.slidePanel.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // setListener stays on the view's shared ViewPropertyAnimator.
                            // DetailAnimatorListener's slide back to 0 therefore also ends up
                            // here. The -1000 check moves the detail panel only when the slide
                            // panel really finished sliding out. The null check covers destroy().
                            if (holder != null && holder.slidePanel.getTranslationX() == -1000) {
                                holder.detailPanel.animate().translationX(0).setDuration(300).start();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
                }
            });

            if (interactionListener != null) {
                // The view has not been measured or laid out yet, so the width and height reported
                // here are 0.
                interactionListener.onRenderSuccess(adView, adView.getWidth(), adView.getHeight());
            }
        }
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setVideoCallbackListener(VideoCallbackListener callbackListener) {
        this.videoCallbackListener = callbackListener;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean interrupt) {
        this.canInterruptVideoPlay = interrupt;
    }

    @Override
    public void destroy() {
        // The player is stopped first, so it calls back no more. holder is cleared before the
        // animator is cancelled. Cancelling fires onAnimationEnd, which then sees a null holder
        // and returns.
        if (holder != null) {
            holder.videoPlayer.reset();
        }
        bid = null;
        adView = null;
        holder = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        interactionListener = null;
        downloadListener = null;
        videoCallbackListener = null;
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 28 dp at density 2.625 is 73.5, plus 0.5 gives 74 px.
        return (int) (dp * scale + 0.5f);
    }
}
