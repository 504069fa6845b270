// Stand-in for the Oppo SDK's com.heytap.msp.mobad.api.InitParams.
package com.heytap.msp.mobad.api;

public class InitParams {
    public static class Builder {
        /**
         * The builder keeps no settings: every setter drops its argument and build() returns an
         * empty InitParams.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAdvanceModel(int model) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
