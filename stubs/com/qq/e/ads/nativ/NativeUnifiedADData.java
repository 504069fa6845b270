// Stand-in for the GDT SDK's com.qq.e.ads.nativ.NativeUnifiedADData: a self-render ad of StandIn's pattern type (video by default; three images for pattern 3 only; an app ad when StandIn.setAppAd says so); exposed once its container is on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeUnifiedADData {
    private static final int VIDEO_MS = 15000;
    public final String unitId;
    public int ecpm;
    private final boolean appAd = StandIn.appAd();
    private final int patternType = StandIn.patternType();
    private NativeADEventListener listener;
    private NativeADMediaListener mediaListener;
    private VideoOption videoOption;
    private boolean exposed;
    private boolean played;
    private boolean destroyed;

    NativeUnifiedADData(String unitId, int ecpm) {
        this.unitId = unitId;
        this.ecpm = ecpm;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public String getTitle() {
        return "GDT " + unitId;
    }

    public String getDesc() {
        return "GDT " + unitId;
    }

    /**
     * Always null here, while the SDK gives the ad's image URL for image ads.
     */
    public String getImgUrl() {
        return null;
    }

    public List<String> getImgList() {
        List<String> images = new ArrayList<>();
        for (int i = 1; patternType == 3 && i <= 3; i++) {
            images.add("http://127.0.0.1:1/" + unitId + "-" + i + ".png");
        }
        return images;
    }

    /**
     * Always null here, unlike the SDK, which gives the ad's icon URL.
     */
    public String getIconUrl() {
        return null;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    /**
     * Null even for app ads here, whereas the SDK gives the app's details for those.
     */
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        bindAdToView(context, container, logoParams, clickViews, null);
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        for (List<View> views : Arrays.asList(clickViews, customClickViews)) {
            if (views != null) {
                for (View view : views) {
                    view.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    });
                }
            }
        }
        container.setOnShown(this::expose);
    }

    /**
     * Plays nothing in the media view; it only reports a 15-second video as loaded.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        this.mediaListener = mediaListener;
        this.videoOption = option;
        StandIn.post(() -> {
            mediaListener.onVideoInit();
            mediaListener.onVideoLoading();
            mediaListener.onVideoReady();
            mediaListener.onVideoReady(VIDEO_MS);
            mediaListener.onVideoLoaded(VIDEO_MS);
        });
    }

    public void startVideo() {
        StandIn.post(this::play);
    }

    /** The stand-in's video is never paused, so there is nothing to resume. */
    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isValid() {
        return !exposed && !destroyed;
    }

    private void expose() {
        if (exposed || destroyed) {
            return;
        }
        exposed = true;
        if (listener != null) {
            listener.onADExposed();
        }
        if (videoOption != null && videoOption.autoPlays()) {
            StandIn.post(this::play);
        }
    }

    private void play() {
        if (played || destroyed || mediaListener == null) {
            return;
        }
        played = true;
        mediaListener.onVideoStart();
        mediaListener.onVideoCompleted();
    }
}
