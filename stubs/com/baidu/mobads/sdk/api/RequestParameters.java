// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.RequestParameters: the asked size in dp (0 when not asked).
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    final int width;
    final int height;

    RequestParameters(Builder builder) {
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {
        private int width;
        private int height;

        /**
         * Extras are dropped here; only the width and height reach the ads.
         */
        public Builder addCustExt(String key, String value) {
            return this;
        }

        public Builder addExtra(String key, String value) {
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
