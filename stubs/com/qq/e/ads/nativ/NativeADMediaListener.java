// Stand-in for the GDT SDK's com.qq.e.ads.nativ.NativeADMediaListener; the callbacks that only some callers take are default methods.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    default void onVideoReady() {
    }

    default void onVideoReady(long videoDuration) {
    }

    void onVideoLoaded(int videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError adError);

    void onVideoStop();

    void onVideoClicked();

    default void onVideoPageOpen() {
    }

    default void onVideoPageClose() {
    }
}
