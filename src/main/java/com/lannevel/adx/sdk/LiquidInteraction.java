/*
 * Two callbacks, each passed a wrapper naming the ad; onClick also receives the clicked view.
 */
package com.lannevel.adx.sdk;

import android.view.View;

/**
 * Show and click of a feed ad registered with LiquidFeedAd.registerInteraction.
 */
public interface LiquidInteraction {

    void onClick(View view, LiquidAdInfoWrapper adInfoWrapper);

    void onShow(LiquidAdInfoWrapper adInfoWrapper);
}
