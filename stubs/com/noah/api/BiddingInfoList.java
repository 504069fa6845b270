// Stand-in for the Noah SDK's BiddingInfoList: the bidders' results sent with a bidding notice.
package com.noah.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BiddingInfoList {
    private final List<BiddingInfo> biddingInfos = new ArrayList<BiddingInfo>();

    private BiddingInfoList() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<BiddingInfo> getBiddingInfos() {
        return Collections.unmodifiableList(biddingInfos);
    }

    public static final class Builder {
        private final BiddingInfoList list = new BiddingInfoList();

        private Builder() {
        }

        public Builder add(BiddingInfo info) {
            list.biddingInfos.add(info);
            return this;
        }

        public BiddingInfoList build() {
            return list;
        }
    }
}
