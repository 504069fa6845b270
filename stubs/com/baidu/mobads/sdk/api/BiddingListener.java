// Stand-in for the Baidu SDK's com.baidu.mobads.sdk.api.BiddingListener.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String msg, HashMap<String, Object> extras);
}
