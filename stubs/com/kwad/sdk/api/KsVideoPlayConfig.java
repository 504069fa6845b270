// Stand-in for the Kuaishou (KS) SDK's KsVideoPlayConfig.
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    boolean isShowLandscape();

    void setShowLandscape(boolean showLandscape);

    boolean isVideoSoundEnable();

    void setVideoSoundEnable(boolean videoSoundEnable);

    String getShowScene();

    void setShowScene(String showScene);

    void setSkipThirtySecond(boolean skipThirtySecond);

    boolean isSkipThirtySecond();
}
