// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.RequestParameters: the extras and the asked size in dp (0 when not asked).
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {
    public final Map<String, String> custExt;
    public final Map<String, String> extras;
    final int width;
    final int height;

    RequestParameters(Builder builder) {
        custExt = builder.custExt;
        extras = builder.extras;
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {
        private final Map<String, String> custExt = new HashMap<>();
        private final Map<String, String> extras = new HashMap<>();
        private int width;
        private int height;

        public Builder addCustExt(String key, String value) {
            custExt.put(key, value);
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
