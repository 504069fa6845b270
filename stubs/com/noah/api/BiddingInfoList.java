// Stand-in for the Noah SDK's BiddingInfoList: the bidders' results sent with a bidding notice (the stand-in keeps none of them).
package com.noah.api;

public final class BiddingInfoList {
    private BiddingInfoList() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder add(BiddingInfo info) {
            return this;
        }

        public BiddingInfoList build() {
            return new BiddingInfoList();
        }
    }
}
