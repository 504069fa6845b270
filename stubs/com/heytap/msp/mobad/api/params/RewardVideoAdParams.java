// Stand-in for the Oppo SDK's com.heytap.msp.mobad.api.params.RewardVideoAdParams.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    public static class Builder {
        /**
         * Ignores the timeout, unlike the Oppo SDK's builder, which applies it to the ad fetch.
         */
        public Builder setFetchTimeout(long timeout) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
