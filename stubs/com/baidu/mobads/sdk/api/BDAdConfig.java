// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.BDAdConfig: init always succeeds.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    private final BDAdInitListener initListener;

    BDAdConfig(Builder builder) {
        initListener = builder.initListener;
    }

    /**
     * Calls success at once and never fail; the SDK runs its own setup first, and the builder's
     * other settings are dropped here.
     */
    public void init() {
        if (initListener != null) {
            initListener.success();
        }
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public static class Builder {
        private BDAdInitListener initListener;

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
