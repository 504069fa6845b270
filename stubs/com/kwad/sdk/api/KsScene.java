// Stand-in for the Kuaishou (KS) SDK's KsScene: the request a load is made with.
package com.kwad.sdk.api;

import java.util.Map;

public final class KsScene {
    private final long posId;
    private Map<String, String> rewardCallbackExtraData;
    private int width;
    private int height;
    private int adNum = 1;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }

    public Map<String, String> getRewardCallbackExtraData() {
        return rewardCallbackExtraData;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getAdNum() {
        return Math.max(1, adNum);
    }

    public static final class Builder {
        private final KsScene scene;

        public Builder(long posId) {
            scene = new KsScene(posId);
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            scene.rewardCallbackExtraData = extraData;
            return this;
        }

        public Builder width(int width) {
            scene.width = width;
            return this;
        }

        public Builder height(int height) {
            scene.height = height;
            return this;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
