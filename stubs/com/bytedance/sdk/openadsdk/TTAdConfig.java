// Stand-in for the Pangle (TT) SDK's TTAdConfig: the init settings.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private TTCustomController customController;

    private TTAdConfig() {
    }

    public void setCustomController(TTCustomController customController) {
        this.customController = customController;
    }

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        /**
         * Every builder setting is ignored here; the SDK's config keeps them for init.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
