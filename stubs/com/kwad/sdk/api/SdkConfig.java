// Stand-in for the Kuaishou (KS) SDK's SdkConfig: the init settings.
package com.kwad.sdk.api;

public final class SdkConfig {
    KsInitCallback startCallback;
    public KsCustomController customController;

    private SdkConfig() {
    }

    public static final class Builder {
        private final SdkConfig config = new SdkConfig();

        /**
         * appId, appName, showNotification and debug are ignored here; the Kuaishou SDK needs
         * appId to initialise.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            config.startCallback = callback;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
