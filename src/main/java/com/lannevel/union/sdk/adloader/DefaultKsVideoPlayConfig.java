/*
 * Supplies a fixed KsVideoPlayConfig: each getter returns false or null and each setter discards
 * its argument, so no value set on an instance is ever read back.
 */
package com.lannevel.union.sdk.adloader;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class DefaultKsVideoPlayConfig implements KsVideoPlayConfig {
    @Override
    public boolean isShowLandscape() {
        return false;
    }

    /**
     * No state is kept, so landscape, sound, scene and skip settings cannot be switched on through
     * this class.
     */
    @Override
    public void setShowLandscape(boolean fullScreenVideoLandscape) {

    }

    @Override
    public boolean isVideoSoundEnable() {
        return false;
    }

    @Override
    public void setVideoSoundEnable(boolean fullscreenVideoSoundEnable) {

    }

    @Override
    public String getShowScene() {
        return null;
    }

    @Override
    public void setShowScene(String scene) {

    }

    @Override
    public void setSkipThirtySecond(boolean skip) {

    }

    @Override
    public boolean isSkipThirtySecond() {
        return false;
    }
}
