// Stand-in for the Oppo SDK's com.heytap.msp.mobad.api.InitParams.
package com.heytap.msp.mobad.api;

public class InitParams {
    public final boolean debug;
    public final int advanceModel;

    InitParams(boolean debug, int advanceModel) {
        this.debug = debug;
        this.advanceModel = advanceModel;
    }

    public static class Builder {
        private boolean debug;
        private int advanceModel;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAdvanceModel(int model) {
            advanceModel = model;
            return this;
        }

        public InitParams build() {
            return new InitParams(debug, advanceModel);
        }
    }
}
