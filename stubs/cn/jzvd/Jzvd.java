// Stand-in for the JiaoZiVideoPlayer library's cn.jzvd.Jzvd, built on android.widget.VideoView.
package cn.jzvd;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A player for one url (setUp). Only one player plays at a time: startVideo resets the one that
 * played before, releaseAllVideos resets the current one. Subclasses hear the player's states.
 */
public class Jzvd extends VideoView {

    public static int NORMAL_ORIENTATION = 0;
    public static Jzvd CURRENT_JZVD;

    protected String url;

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title) {
        this.url = url;
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        setOnPreparedListener(mp -> onStatePlaying());
        setOnCompletionListener(mp -> onStateAutoComplete());
        setOnErrorListener((mp, what, extra) -> {
            onStateError();
            return true;
        });
        setVideoURI(Uri.parse(url));
        start();
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            Jzvd player = CURRENT_JZVD;
            CURRENT_JZVD = null;
            player.reset();
        }
    }

    public void reset() {
        stopPlayback();
    }

    protected void onStatePlaying() {
    }

    protected void onStateAutoComplete() {
    }

    protected void onStateError() {
    }
}
