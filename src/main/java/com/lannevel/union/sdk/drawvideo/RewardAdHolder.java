package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * 一条激励视频广告。source 表示渠道，对应渠道的广告字段由加载器填入。
 */
public final class RewardAdHolder implements UnionRewardVideoAd {
    public TTRewardVideoAd ttRewardVideoAd;
    public KsRewardVideoAd ksRewardVideoAd;
    public RewardVideoAD gdtRewardVideoAd;
    public WindRewardVideoAd rewardVideoAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd oppoRewardVideoAd;
    public com.noah.api.RewardedVideoAd rewardedVideoAd;
    public com.baidu.mobads.sdk.api.RewardVideoAd baiduRewardAd;
    public LiquidRewardVideoAd liquidRewardVideoAd;
    private final String source;
    private final long createTime;
    private AdInfo adInfo;
    private RewardAdInteractionListener interactionListener;

    public RewardAdHolder(String source) {
        this.source = source;
        this.createTime = System.currentTimeMillis();
    }

    public RewardAdHolder(TTRewardVideoAd ad, AdInfo adInfo) {
        this("tt");
        this.ttRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    public RewardAdHolder(KsRewardVideoAd ad, AdInfo adInfo) {
        this("ks");
        this.ksRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    public RewardAdHolder(LiquidRewardVideoAd ad, AdInfo adInfo) {
        this("adx");
        this.liquidRewardVideoAd = ad;
        this.adInfo = adInfo;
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
        return System.currentTimeMillis() - createTime < time;
    }

    /**
     * 缓存时长，整秒
     */
    @Override
    public String getCacheTime() {
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    public RewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public String toString() {
        return "RewardAdHolder{source=" + source + ", unitId=" + (adInfo == null ? "" : adInfo.unitId) + ", cpm=" + getCpm() + "}";
    }
}
