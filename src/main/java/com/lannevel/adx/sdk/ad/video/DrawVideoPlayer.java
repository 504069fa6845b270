/*
 * Extends the Jzvd player to report an ad's exposure and play states to one listener. The showing
 * flag pairs each onShowStart from startVideo with exactly one onExposureEnd from reset or detach.
 * A main-thread Handler schedules the detail reveal each time playback enters the playing state.
 * That reveal is cancelled on completion, error, reset and detach.
 */
package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/**
 * The player of ADX video ads. Its listener hears the exposure window (onShowStart when a play
 * starts, onExposureEnd when the player is reset or leaves the window), the play states, and
 * onDetailReveal DETAIL_REVEAL_DELAY ms into playing, when the ad's detail panel comes in.
 */
public class DrawVideoPlayer extends Jzvd {

    public static final long DETAIL_REVEAL_DELAY = 5000;

    /**
     * Bound to the main looper, so the reveal callback always runs on the UI thread, whichever
     * thread schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoStateListener videoStateListener;
    private boolean showing;
    private final Runnable revealDetail = new Runnable() {
        @Override
        public void run() {
            if (videoStateListener != null) {
                videoStateListener.onDetailReveal();
            }
        }
    };

    public interface VideoStateListener {

        void onDetailReveal();

        void onPlayStart();

        void onPlayComplete();

        void onPlayError();

        void onShowStart();

        void onExposureEnd();
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String url) {
        setUp(url, "");
    }

    public void setVideoStateListenerListener(VideoStateListener listener) {
        this.videoStateListener = listener;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Restarting playback within one exposure does not report onShowStart again until
        // endExposure clears the flag.
        if (!showing) {
            showing = true;
            if (videoStateListener != null) {
                videoStateListener.onShowStart();
            }
        }
    }

    @Override
    protected void onStatePlaying() {
        if (videoStateListener != null) {
            videoStateListener.onPlayStart();
        }
        // Removing first keeps a single pending reveal: entering playing at 0 s and again at 3 s
        // reveals at 8 s, not at 5 s.
        handler.removeCallbacks(revealDetail);
        handler.postDelayed(revealDetail, DETAIL_REVEAL_DELAY);
    }

    @Override
    protected void onStateAutoComplete() {
        // Completion cancels a pending reveal, so a clip shorter than the delay ends without
        // onDetailReveal.
        handler.removeCallbacks(revealDetail);
        if (videoStateListener != null) {
            videoStateListener.onPlayComplete();
        }
    }

    @Override
    protected void onStateError() {
        handler.removeCallbacks(revealDetail);
        if (videoStateListener != null) {
            videoStateListener.onPlayError();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Closing the exposure here means the next startVideo reports onShowStart again.
        handler.removeCallbacks(revealDetail);
        endExposure();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super, so no reveal fires for a view that has left the window.
        handler.removeCallbacks(revealDetail);
        endExposure();
        super.onDetachedFromWindow();
    }

    private void endExposure() {
        if (showing) {
            showing = false;
            if (videoStateListener != null) {
                videoStateListener.onExposureEnd();
            }
        }
    }
}
