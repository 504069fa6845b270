// Stand-in for the Noah SDK's BiddingInfo: one bidder's result in a bidding notice.
package com.noah.api;

public final class BiddingInfo {
    private String adnName;
    private int price;
    private String bidType;
    private String result;

    private BiddingInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAdnName() {
        return adnName;
    }

    public int getPrice() {
        return price;
    }

    public String getBidType() {
        return bidType;
    }

    public String getResult() {
        return result;
    }

    public static final class Builder {
        private final BiddingInfo info = new BiddingInfo();

        private Builder() {
        }

        public Builder setAdnName(String adnName) {
            info.adnName = adnName;
            return this;
        }

        public Builder setPrice(int price) {
            info.price = price;
            return this;
        }

        public Builder setBidType(String bidType) {
            info.bidType = bidType;
            return this;
        }

        public Builder setResult(String result) {
            info.result = result;
            return this;
        }

        public BiddingInfo build() {
            return info;
        }
    }
}
