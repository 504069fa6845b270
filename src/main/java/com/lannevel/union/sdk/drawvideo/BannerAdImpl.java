/*
 * Wraps one express banner ad with its AdInfo, both fixed at construction, and judges price and
 * expiry from that AdInfo.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;

/**
 * 头条模板banner广告
 */
public final class BannerAdImpl implements UnionBannerAd {
    public TTNativeExpressAd ttExpressAd;
    private final AdInfo adInfo;
    private final long createTime;

    public BannerAdImpl(TTNativeExpressAd ttExpressAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCpm() {
        // A null AdInfo gives the price "0" rather than null.
        return adInfo == null ? "0" : adInfo.cpm;
    }

    /**
     * 默认有效期 10 分钟，AdInfo 带了正的有效期时以它为准
     */
    @Override
    public boolean isValid() {
        long time = 600 * 1000L;
        if (adInfo != null && adInfo.validTime > 0) {
            time = adInfo.validTime;
        }
        // The comparison is strict: exactly 600000 ms after construction with no validTime, the ad
        // is already invalid.
        return System.currentTimeMillis() - createTime < time;
    }
}
