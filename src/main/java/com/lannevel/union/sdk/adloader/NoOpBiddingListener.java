/*
 * A bidding listener that ignores every bidding result it receives.
 */
package com.lannevel.union.sdk.adloader;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

final class NoOpBiddingListener implements BiddingListener {
  @Override
  public void onBiddingResult(boolean bSuccess, String msg, HashMap<String, Object> ext) {
  }
}
