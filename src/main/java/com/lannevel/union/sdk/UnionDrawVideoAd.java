/*
 * Declares the draw video ad. A loaded ad exposes its AdInfo, source, id, title, duration, cpm,
 * waterfall order and cache time, and supplies the view to place. Render, click and show events go
 * to InteractionListener, playback events to VideoListener, and custom download or title buttons
 * to CustomItemClickListener. Loading reports a list of ads, or an error code and message.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.List;

/**
 * Draw视频流广告
 */
public interface UnionDrawVideoAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String source();

    String getSource();

    String getId();

    String getTitle();

    /** 视频时长，秒 */
    double getVideoDuration();

    int getProType();

    String getCpm();

    String getWfSort();

    String getCacheTime();

    boolean isValid();

    View getDrawView();

    void render();

    void setInteractionListener(InteractionListener interactionListener);

    void setVideoListener(VideoListener videoListener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    void resume();

    void destroy();

    void release();

    /**
     * Draw视频展示过程回调
     */
    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * Draw视频播放回调
     */
    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        /**
         * Progress arrives as two longs, current and total; no unit is fixed here, unlike
         * getVideoDuration, which is in seconds.
         */
        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /**
     * 自定义按钮(下载确认、标题)点击回调
     */
    interface CustomItemClickListener {
        void onDownload();

        void onCancel();

        void onTitleClick(int interactionType);
    }

    /**
     * Draw视频加载回调
     */
    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        /**
         * A successful load delivers a list, so one request can yield several ads.
         */
        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
