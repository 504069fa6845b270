/*
 * Holds one banner view plus its AdInfo and a creation time; getCpm and isValid read AdInfo, and
 * validity counts from construction, not from when the view loads.
 */
package com.lannevel.union.sdk.drawvideo;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * 广点通banner广告，bannerView 在加载前由加载器填入
 */
public final class BannerAdHolder implements UnionBannerAd {
    public UnifiedBannerView bannerView;
    private final long createTime;
    private AdInfo adInfo;
    private InteractionListener interactionListener;

    public BannerAdHolder(UnionAdSlot adSlot) {
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        // Without AdInfo the price is the text "0".
        return adInfo == null ? "0" : adInfo.cpm;
    }

    /**
     * 默认有效期 10 分钟，AdInfo 带了正的有效期时以它为准
     */
    @Override
    public boolean isValid() {
        // validTime is in milliseconds, like the clock difference it is compared with: validTime
        // 30000 keeps the banner valid for 30 s after construction, while 0 or below keeps the
        // 600000 ms default.
        long time = 600 * 1000L;
        if (adInfo != null && adInfo.validTime > 0) {
            time = adInfo.validTime;
        }
        return System.currentTimeMillis() - createTime < time;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }
}
