// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.BDAdConfig: init always succeeds.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    public final String appName;
    public final String appsid;
    public final Map<String, String> extraParams;
    private final BDAdInitListener initListener;

    BDAdConfig(Builder builder) {
        appName = builder.appName;
        appsid = builder.appsid;
        extraParams = builder.extraParams;
        initListener = builder.initListener;
    }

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
        private String appName;
        private String appsid;
        private final Map<String, String> extraParams = new HashMap<>();
        private BDAdInitListener initListener;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            extraParams.put(key, value);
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
