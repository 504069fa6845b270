/*
 * Carries one rewarded video from whichever network loaded it, its AdInfo and a creation time that
 * drives validity and cache age. Loaders either use a typed constructor or the source-only
 * constructor and then set the matching public field. showRewardVideoAd consumes the ad from the
 * cache, feeds its price into the bidding checks and dispatches to the first non-null network
 * field. For three of those fields the inner ShowListener reports each playback event and forwards
 * it to the interaction listener set on this holder.
 */
package com.lannevel.union.sdk.drawvideo;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.DefaultKsVideoPlayConfig;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.OppoRewardVideoManager;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.bidcache.AdCacheCleaner;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.HashMap;

/**
 * 一条激励视频广告。source 表示渠道，对应渠道的广告字段由加载器填入。
 */
public final class RewardAdHolder implements UnionRewardVideoAd {
    public TTRewardVideoAd ttRewardVideoAd;
    public KsRewardVideoAd ksRewardVideoAd;
    public RewardVideoAD gdtRewardVideoAd;
    public WindRewardVideoAd rewardVideoAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd oppoRewardVideoAd;
    public RewardedVideoAd rewardedVideoAd;
    public RewardVideoAd baiduRewardAd;
    public LiquidRewardVideoAd liquidRewardVideoAd;
    private final String source;
    private final long createTime;
    private AdInfo adInfo;
    private RewardAdInteractionListener interactionListener;

    /**
     * Every constructor runs through here, so createTime is always the moment the holder was made.
     */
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

    /**
     * Holders built from a source alone get their AdInfo here; until then getCpm gives "0" and
     * isValid uses the 10 minute default.
     */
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
        // Integer division truncates: 59999 ms since creation gives "59".
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    public RewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * 在 activity 上播放：记下缓存时长，从缓存中消耗这条广告并把它的 cpm 记入展示价格列表，
     * cpm 达到高价门槛时请求高价广告位补充高价缓存，再交给所属渠道播放。
     * tt、ks 和 adx 的播放回调由 {@link ShowListener} 转给互动监听，其它渠道由加载器里的渠道监听转。
     */
    public void showRewardVideoAd(Activity activity) {
        BLogger.d("UAD_LOG", "showRewardVideoAd " + this);
        // The cache age is stored on AdInfo at the moment of showing; a holder without AdInfo
        // skips it.
        if (adInfo != null) {
            adInfo.cacheTime = getCacheTime();
        }
        // Consuming happens before any network show call, so the holder leaves the cache even when
        // no network field is set and only a show failure is reported.
        AdCacheCleaner.consumeCachedRewardAd(this);
        BiddingCacheChecker.handleShowCpmList(getCpm());
        try {
            // The cpm is read again here; when it passes the high price check, a waterfall fetch
            // for the highest ADX slot refills the cache through its own reward and full screen
            // cache listeners.
            if (BiddingCacheChecker.canRequestHighPrice(getCpm())) {
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                AdCacheStore.getInstance().fetchWfRewardVideoAd(new UnionAdSlot.Builder().setSlotId(highestSlotId).build(),
                        new AdCacheHelper.RewardCacheListener(highestSlotId), new AdCacheHelper.FullScreenCacheListener(highestSlotId));
            }
        } catch (Exception e) {
            // ADX 直投等广告的 cpm 为空，无法判断高价
            BLogger.e("UAD_FIVE", "高价请求判断异常:" + e.getMessage());
        }
        // Only the first non-null field is shown, checked in this order. The listener is attached
        // before each show call so that callbacks fired by the show itself reach it.
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd.setRewardAdInteractionListener(new ShowListener());
            ttRewardVideoAd.showRewardVideoAd(activity);
        } else if (ksRewardVideoAd != null) {
            ksRewardVideoAd.setRewardAdInteractionListener(new ShowListener());
            ksRewardVideoAd.showRewardVideoAd(activity, new DefaultKsVideoPlayConfig());
        } else if (liquidRewardVideoAd != null) {
            liquidRewardVideoAd.setRewardAdInteractionListener(new ShowListener());
            liquidRewardVideoAd.showRewardVideoAd(activity);
        } else if (gdtRewardVideoAd != null) {
            GdtAdLoader.showRewardVideoAd(gdtRewardVideoAd, adInfo);
        } else if (baiduRewardAd != null) {
            SspAdManager.showRewardVideo(baiduRewardAd, adInfo);
        } else if (oppoRewardVideoAd != null) {
            OppoRewardVideoManager.showRewardVideo(oppoRewardVideoAd);
        } else if (rewardedVideoAd != null) {
            rewardedVideoAd.show(activity);
        } else if (rewardVideoAd != null) {
            // scene_id is the AdInfo slot id, or 0 without AdInfo.
            HashMap<String, String> options = new HashMap<>();
            options.put("scene_id", String.valueOf(adInfo == null ? 0 : adInfo.slotId));
            options.put("scene_desc", "激励视频");
            rewardVideoAd.show(options);
        } else {
            // No network field is set, so nothing plays and only a show failure under this
            // holder's source is reported.
            AdEventReporter.reportShowFail(adInfo, source);
        }
    }

    /**
     * tt、ks 和 adx 激励视频的播放回调：上报并转给互动监听，关闭后走再看一个弹窗并补充缓存
     */
    private final class ShowListener implements TTRewardVideoAd.RewardAdInteractionListener,
            KsRewardVideoAd.RewardAdInteractionListener, LiquidRewardVideoAd.RewardAdInteractionListener {
        /**
         * Set by the show callback and read on close to report how long the ad was up.
         */
        private long showTime;

        @Override
        public void onAdShow() {
            // onVideoPlayStart routes here too, so either callback counts as a show.
            showTime = System.currentTimeMillis();
            AdEventReporter.reportShow(adInfo);
            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
        }

        @Override
        public void onVideoPlayStart() {
            onAdShow();
        }

        @Override
        public void onAdVideoBarClick() {
            AdEventReporter.reportClick(adInfo);
            if (interactionListener != null) {
                interactionListener.onAdVideoBarClick();
            }
        }

        @Override
        public void onVideoComplete() {
            AdEventReporter.reportVideoComplete(adInfo);
            if (interactionListener != null) {
                interactionListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoPlayEnd() {
            onVideoComplete();
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Only a verified reward is passed on; the network's amount, name and error values are
            // dropped.
            if (rewardVerify) {
                onRewardVerify();
            }
        }

        @Override
        public void onRewardVerify() {
            AdEventReporter.reportReward(adInfo);
            if (interactionListener != null) {
                // The amount handed on is 2 when AdCacheStore.doubleRewardEnabled is set,
                // otherwise 1.
                interactionListener.onRewardVerify(true, AdCacheStore.doubleRewardEnabled ? 2 : 1, 0, "");
            }
        }

        @Override
        public void onAdClose() {
            // Close order: the show-again dialog gets the listener and AdInfo first, then close
            // and close duration are reported, then AdCacheHelper.preloadNext starts refilling.
            FeedDialogUtils.showAgainDialog(interactionListener, adInfo);
            AdEventReporter.reportClose(adInfo);
            AdEventReporter.reportCloseDuration(adInfo, System.currentTimeMillis() - showTime);
            AdCacheHelper.preloadNext(adInfo);
        }

        @Override
        public void onPageDismiss() {
            // Networks that signal closing through page dismissal get the same close handling.
            onAdClose();
        }
    }

    @Override
    public String toString() {
        // Used by the show log line; unitId is empty without AdInfo.
        return "RewardAdHolder{source=" + source + ", unitId=" + (adInfo == null ? "" : adInfo.unitId) + ", cpm=" + getCpm() + "}";
    }
}
