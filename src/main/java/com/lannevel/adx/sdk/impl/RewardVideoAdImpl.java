/*
 * Plays one ADX bid's video in a full-screen dialog, built from the ad_reward_video layout, that
 * the user cannot cancel. showRewardVideoAd wires three exits: the title bar opens the ad through
 * AdBidHelper.handleAdClick, the close button dismisses the dialog, and dismissal resets the
 * player and reports onAdClose. Tracking follows the player's callbacks. Show start records the
 * time and sends show and impress, exposure end sends the elapsed milliseconds, and play
 * completion sends complete and then tells the listener that the video finished and the reward is
 * verified.
 */
package com.lannevel.adx.sdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 激励视频广告：全屏对话框里播放竞价的视频，播完发放奖励，关闭按钮随时可关
 */
public final class RewardVideoAdImpl implements LiquidRewardVideoAd {

    private final AdItem.Bid bid;
    private RewardAdInteractionListener listener;
    /**
     * Wall-clock millis of the last show start, used as the base for the exposure duration. A show
     * at 1,000 and an exposure end at 16,000 report 15,000.
     */
    private long showTime;

    public RewardVideoAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public List<String> getAdxBackupList() {
        // Returns a new list on each call, so callers can change it without touching the bid's own
        // list.
        return new ArrayList<>(bid.getBackupSdk());
    }

    @Override
    public String getPayload() {
        return AdBidHelper.hasNativeAd(bid) ? bid.getAdSystem() : null;
    }

    @Override
    public String getUuid() {
        return AdBidHelper.hasNativeAd(bid) ? bid.getUuid() : null;
    }

    @Override
    public String getExtraInfo() {
        return AdBidHelper.hasNativeAd(bid) ? bid.getExtraInfo() : null;
    }

    @Override
    public boolean isApp() {
        int action = bid.getAction();
        return action == 3 || action == 4 || action == 5;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Must run on the main thread. Does nothing for a bid without a video asset.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        // Returns before any view is inflated, so an invalid bid produces no dialog and no
        // listener callback.
        if (!AdBidHelper.isValidBid(bid)) {
            return;
        }
        final AdItem.Bid.Admnative.Assets asset = bid.getAdmnative().getAssets().get(0);
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_reward_video, null);
        final DrawVideoPlayer player = view.findViewById(R.id.reward_video_player);
        TextView bar = view.findViewById(R.id.reward_video_bar);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        // A back press cannot close the dialog. The close button is the only exit wired here, and
        // its dismissal reaches the dismiss listener below.
        dialog.setCancelable(false);
        bar.setText(asset.getTitle());
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdBidHelper.handleAdClick(v, bid, 0, null);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        view.findViewById(R.id.reward_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The player is reset before the listener hears of the close.
                player.reset();
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        player.setVideoUrl(asset.getVideoUrl());
        player.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
            @Override
            public void onDetailReveal() {
            }

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayComplete() {
                // complete is tracked first, then onVideoComplete runs before onRewardVerify.
                // Closing before completion sends neither reward callback.
                LiquidAdTracker.complete(bid);
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify();
                }
            }

            @Override
            public void onPlayError() {
            }

            @Override
            public void onShowStart() {
                showTime = System.currentTimeMillis();
                LiquidAdTracker.show(bid);
                LiquidAdTracker.impress(bid);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onExposureEnd() {
                LiquidAdTracker.exposure(bid, System.currentTimeMillis() - showTime);
            }
        });
        // Showing the dialog first puts the player's view on screen before startVideo is called.
        dialog.show();
        player.startVideo();
    }
}
