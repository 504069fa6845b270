package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;

import java.util.List;

/**
 * 瀑布流管理器,类管理器：主要用于管理激励视频广告位的瀑布流
 * 全屏广告的补余。
 *
 * @see UnionRewardVideoAd  激励视频广告位
 */
public final class WaterfallFullScreenBackup implements WaterfallCallback, UnionRewardVideoAd.UnionRewardVideoAdListener {


    UnionAdSlot adSlot;

    /**
     * 瀑布流回调参数
     */
    AdLoadRequest adParams;

    private Handler mainHandler;

    /**
     * Entries carry a "__sdk__" prefix, such as "__sdk__gdt". They are consumed from the head, one
     * per load.
     */
    private List<String> backupSdkList;

    private int loadCount = 0;

    /**
     * The chain's own waterfall, which this backup replaces on the request: the exchange's fill, a
     * backup network's fill, and the failure once no backup network is left reach the chain's
     * barrier through it.
     */
    private final WaterfallCallback chain;


    public WaterfallFullScreenBackup(UnionAdSlot adSlot, AdLoadRequest adParams, String backupSdk) {
        this.adSlot = adSlot;
        this.adParams = adParams;
        chain = adParams.waterfall;
        backupSdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(backupSdk);
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Only the exchange's ad that a reward listener took (onLoad) is a fill at the chain's barrier.
     */
    @Override
    public void onAdShow() {
        if (adParams.rewardListener != null) {
            chain.onAdShow();
        }
    }


    @Override
    public void onAdFail(String sdk) {
        // The head entry is taken without comparing it to the failed sdk, unlike requestNext.
        if (adSlot == null || adParams.adListener == null || backupSdkList == null || backupSdkList.size() == 0) {
            return;
        }
        final String id = backupSdkList.get(0);
        backupSdkList.remove(0);
        loadCount++;
        adSlot.setAdCount(1);
        loadFromSdk(id);
    }

    private void loadFromSdk(final String sdkId) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Loaders always start on the main thread. The ssp and tt branches set no app id, so the
        // slot keeps whatever app id it already holds.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //未知渠道按tt加载
                if ("__sdk__gdt".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
                    GdtAdLoader.loadFullScreenAd(adSlot, adParams);
                } else if ("__sdk__ssp".equals(sdkId)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "fs"));
                    SspAdManager.loadFullScreenAd(adSlot, adParams);
                } else if ("__sdk__ks".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
                    KsAdLoader.loadFullScreenVideo(adSlot, adParams);
                } else {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TouTiaoAdLoader.loadFullScreenVideoAd(adSlot, adParams);
                }
            }
        });
    }

    @Override
    public void onAdObject(final Object object) {
        chain.onAdObject(object);
    }

    /**
     * 加载下一层
     *
     */
    @Override
    public void requestNext(String sdkSource) {
        if (adParams == null || adSlot == null || adParams.adListener == null || backupSdkList == null || backupSdkList.size() == 0) {
            chain.requestNext(sdkSource);
            return;
        }
        String nextSdk = backupSdkList.get(0);
        backupSdkList.remove(0);
        // The head is skipped when it names the same network as sdkSource, for example
        // "__sdk__gdt" after a gdt source. If nothing follows it, the matching entry is still
        // loaded. Only gdt and tt are checked.
        if (("__sdk__gdt".equalsIgnoreCase(nextSdk) && "gdt".equals(sdkSource))
                || ("__sdk__tt".equalsIgnoreCase(nextSdk) && "tt".equals(sdkSource))) {
            if (backupSdkList.size() > 0) {
                nextSdk = backupSdkList.get(0);
                backupSdkList.remove(0);
            }
        }
        loadCount++;
        adSlot.setAdCount(1);
        adParams.placement = sdkSource;
        loadFromSdk(nextSdk);
    }


    @Override
    public boolean isExhausted() {
        // Unlike the reward video variant, this check has no side effect.
        if (adSlot == null || adParams.adListener == null || backupSdkList == null || backupSdkList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldRetry(int errorCode, String errorMsg) {
        if (adSlot != null && adParams.adListener != null) {
            if (backupSdkList != null && backupSdkList.size() != 0) {
                return false;
            }
        }
        // With no backup network left (or no slot), the chain's waterfall takes the failure.
        return chain.shouldRetry(errorCode, errorMsg);
    }

    @Override
    public void onRewardVerify(List<String> adSources, UnionRewardVideoAd object) {

    }

    /**
     * The exchange's own ad: a reward slot's listener gets it, as AdCacheHelper.loadReward's adx
     * branch hands it. The failure count then drops by req_count, so no chain's onLoad check
     * (fills plus failures against req_count) answers again. A full-screen ad cannot hold it, so
     * for a full-screen load it is no fill and the chain goes on as after the exchange's error.
     */
    @Override
    public void onLoad(UnionRewardVideoAd ad) {
        if (adParams.rewardListener != null) {
            adParams.errorAtomicInteger.addAndGet(-adSlot.getReq_count());
            adParams.rewardListener.onLoad(ad);
        } else {
            onError(-1, "ADX激励视频广告不能作为全屏视频");
        }
    }

    /**
     * The exchange failed with no backup network left: the failure goes on as a backup network's.
     */
    @Override
    public void onError(int code, String message) {
        if (!shouldRetry(code, message)) {
            requestNext("");
        }
    }

    /**
     * Does nothing; loads here start only from onAdFail or requestNext.
     */
    @Override
    public void loadAd(String sdkId, String sdkSource) {
    }
}
