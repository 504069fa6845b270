/*
 * Each listener instance owns one gdt holder, whose validity clock starts when the listener is
 * constructed.
 */
package com.lannevel.union.sdk.drawvideo;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * 广点通激励视频回调的基类：带着装载这条广告的 holder 和是否已点击的标记
 */
public abstract class RewardAdListener implements RewardVideoADListener {
    public final RewardAdHolder holder = new RewardAdHolder("gdt");
    public boolean clicked;
}
