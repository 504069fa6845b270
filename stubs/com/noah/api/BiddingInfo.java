// Stand-in for the Noah SDK's BiddingInfo: one bidder's result in a bidding notice (the stand-in keeps none of it).
package com.noah.api;

public final class BiddingInfo {
    private BiddingInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setAdnName(String adnName) {
            return this;
        }

        public Builder setPrice(int price) {
            return this;
        }

        public Builder setBidType(String bidType) {
            return this;
        }

        public Builder setResult(String result) {
            return this;
        }

        public BiddingInfo build() {
            return new BiddingInfo();
        }
    }
}
