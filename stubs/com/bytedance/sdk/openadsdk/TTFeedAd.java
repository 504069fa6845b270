// Stand-in for the Pangle (TT) SDK's TTFeedAd: a self-rendered video ad; after its show the video loads, plays and completes.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTFeedAd extends TTNativeAd {
    private View adView;
    VideoAdListener videoAdListener;

    TTFeedAd(AdSlot adSlot, Context context) {
        super(adSlot, context);
    }

    public TTImage getVideoCoverImage() {
        return new TTImage();
    }

    /** The stand-in video lasts 15 seconds. */
    public double getVideoDuration() {
        return 15;
    }

    /** The video's view. */
    public View getAdView() {
        if (adView == null) {
            adView = TTStandIn.newAdView(context, "TT video " + getCodeId(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    @Override
    void afterShow() {
        VideoAdListener listener = videoAdListener;
        if (listener != null) {
            // The three video events fire back to back, with no onProgressUpdate and no playback,
            // while the real ad reports them as the video plays.
            listener.onVideoLoad(this);
            listener.onVideoAdStartPlay(this);
            listener.onVideoAdComplete(this);
        }
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
