/*
 * Builds a new splash ad view from one bid on each getView() call. The view shows the first
 * asset's image, falling back to its second image field, and fill and show are reported for it. A
 * countdown on the skip button runs from the bid's slot wait time. When the countdown ends, a
 * timeout is reported and the listener gets onAdSkip one second later. Tapping the image or the
 * skip button cancels the timer and any pending skip before the listener is notified. A listener
 * must be set before getView() to receive onAdShow.
 */
package com.lannevel.adx.sdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.SafeCountDownTimer;

import java.util.concurrent.TimeUnit;

/**
 * 开屏广告控件
 */
public final class SplashAdImpl implements LiquidSplashAd {

    private AdItem.Bid bid;
    private LiquidSplashAd.InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    public SplashAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public View getView() {
        // With no bid there is no view, and nothing is tracked.
        if (bid == null) {
            return null;
        }

        final long waitTime = bid.getSlotWaitTime();
        final View view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_view_type_splash, null);
        final ImageView imageView = view.findViewById(R.id.splash_image);
        final TextView jumpButton = view.findViewById(R.id.splash_jump_button);
        String jumpFormat = AdTool.getAdTool().getContext().getResources().getString(R.string.splash_ad_jump);
        // The first label uses whole seconds, e.g. 5000 ms shows 5. An empty format string gives
        // an empty label.
        String jumpText = TextUtils.isEmpty(jumpFormat) ? "" : String.format(jumpFormat, TimeUnit.MILLISECONDS.toSeconds(waitTime));
        // The text is parsed with Html.fromHtml, so the format resource may contain markup.
        jumpButton.setText(Html.fromHtml(jumpText));

        // Each getView() call builds a fresh view, so fill and show are reported again on every
        // call.
        LiquidAdTracker.fill(bid);
        LiquidAdTracker.show(bid);

        AdItem.Bid.Admnative.Assets.Img image = bid.getAdmnative().getAssets().get(0).getImg();
        if (image == null) {
            image = bid.getAdmnative().getAssets().get(0).getImg2();
        }
        if (image != null) {
            Glide.with(imageView.getContext())
                    .load(image.getUrl())
                    .placeholder(R.drawable.ad_splash_default_bg)
                    .error(R.drawable.ad_splash_default_bg)
                    .into(imageView);
        }

        // This handler is new for each view, so removing its callbacks affects only this view's
        // pending skip.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The timer runs one second short of waitTime. The last second is covered by onFinish plus
        // the 1 s delayed skip, so the skip comes about waitTime after start.
        final SafeCountDownTimer countDownTimer = new SafeCountDownTimer(waitTime - 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adds 1 to make up for the shortened timer. For example, a tick with 2980 ms left
                // rounds to 3 and shows 4.
                int Second = (int) Math.round(millisUntilFinished / 1000.0) + 1;
                new StringBuilder("waitTime:").append(waitTime).append(" Second=").append(Second)
                        .append("millisUntilFinished:").append(millisUntilFinished);
                String jumpText = TextUtils.isEmpty(jumpFormat) ? "" : String.format(jumpFormat, Second);
                jumpButton.setText(Html.fromHtml(jumpText));
            }

            @Override
            public void onFinish() {
                new StringBuilder("waitTime:").append(waitTime).append("Second=1CountDownTimer onFinish");
                jumpButton.setText(Html.fromHtml(String.format(jumpFormat, 1)));
                // A timeout is reported here, while a manual skip reports skip instead.
                LiquidAdTracker.timeover(bid);
                // Delayed so the "1" stays visible for the last second; the listener is read when
                // the task runs. A click or skip in that second removes it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onAdSkip();
                        }
                    }
                }, 1000);
            }
        };
        countDownTimer.start();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops both the countdown and any delayed auto-skip, so a click is never followed
                // by an automatic skip.
                countDownTimer.cancel();
                handler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }
                // The listener hears about the click before the helper handles it.
                AdBidHelper.handleAdClick(imageView, bid, 0, downloadListener);
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the button counts as a skip; running out the countdown is tracked
                // as a timeout.
                LiquidAdTracker.skip(bid);
                countDownTimer.cancel();
                handler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });

        // Only a listener set before this call receives onAdShow.
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
        new StringBuilder("Show ADX splash ad(slotId=").append(bid.getSlotId()).append(")");

        return view;
    }

    @Override
    public int getType() {
        if (bid != null && AdBidHelper.isValidBid(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public String getUuid() {
        // Returns null, not "", when the bid has no native ad.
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
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }
}
