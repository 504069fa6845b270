/*
 * Runs a splash waterfall one layer per requestNext call. On the caller's thread, the head entry
 * of adList has its position, valid time and cpm copied into the slot and is then removed. A task
 * on the main looper then sets the unit and app ids and starts the matching platform loader with
 * this object as its callback. The adx entry uses the exchange's own splash load, which falls back
 * through loadAd to tt on error. loadAd loads from ADX-configured unit ids with a null callback,
 * and isExhausted turns true once adList is empty.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.NoahAdLoader;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.SplashAdHolder;

import java.util.List;

public final class SplashWaterfall implements WaterfallCallback {

    UnionAdSlot slot;
    /**
     * Passed to every splash loader call here except the ks ones and the adx load.
     */
    long timeout;
    /**
     * Set true in the constructor and passed unchanged to every loader, including the fallback
     * calls in loadAd.
     */
    boolean cacheFirst;
    private Handler handler;
    UnionSplashAd.UnionSplashAdListener listener;
    private List<AdSetting.Data.As.Wf.So> adList;

    public SplashWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> adList, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.adList = adList;
        this.cacheFirst = true;
        this.timeout = timeout;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdFail(String msg) {

    }

    @Override
    public void onAdObject(Object object) {

    }

    @Override
    public void requestNext(String msg) {
        if (slot == null || listener == null) return;
        //已经走完瀑布流 不在请求
        if (adList == null || adList.size() == 0) return;
        BLogger.d("UAD_SPLASH_LOG", "开屏瀑布流串行请求列表长度： " + adList.size());
        String adn = adList.get(0).getId();
        final String unitId = adList.get(0).getSi();
        BLogger.d("UAD_SPLASH_LOG", "瀑布流开屏广告位 " + slot.getSlotId() + " 用 " + adn + " 补余 unitId=" + unitId);

        slot.setAdCount(1);
        slot.setWf_sort(adList.get(0).getPos() + "");
        slot.setWf_switch("1");
        slot.setValid_time(adList.get(0).getVt());
        slot.setCpm(adList.get(0).getCpm());
        // Removing the head advances the waterfall; with one entry left, this call empties the
        // list, so isExhausted turns true before the posted load even runs.
        adList.remove(0);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each branch sets the app id for its own platform right before loading, so the
                // slot's app id matches the platform being loaded.
                slot.setUnitId(unitId);
                if ("gdt".equals(adn)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdLoader.loadSplashAd(slot, listener, SplashWaterfall.this, msg, timeout, cacheFirst);

                } else if ("tt".equals(adn)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TouTiaoAdLoader.loadSplashAdWithTimeout(slot, listener, SplashWaterfall.this, msg, timeout, cacheFirst);

                } else if ("ks".equals(adn)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadSplashAd(slot, listener, SplashWaterfall.this, msg, cacheFirst);

                } else if ("noah".equals(adn)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdLoader.loadSplashAd(slot, listener, SplashWaterfall.this, msg, timeout, cacheFirst);

                } else if ("ssp".equals(adn)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspAdManager.loadSplashAd(slot, listener, SplashWaterfall.this, msg, timeout, cacheFirst);

                } else if ("smb".equals(adn)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SmbAdLoader.loadSplashAd(slot, listener, SplashWaterfall.this, msg, timeout, cacheFirst);

                } else if ("adx".equals(adn)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    loadAdxSplashAd();
                }
            }
        });

    }

    /**
     * The exchange's own splash. As with the ADX draw and feed loads, a failure falls back through
     * loadAd to tt.
     */
    private void loadAdxSplashAd() {
        AdTool.getAdTool().getAdxManager().loadSplashAd(new LiquidAdSlot.Builder().setSlotId(slot.getSlotId()).build(), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_SPLASH_LOG", "请求ADX开屏广告失败 " + code + " : " + message);
                // The fallback goes through loadAd with a null callback, so the remaining adList
                // entries are not tried on this path.
                loadAd("__sdk__tt", "adx");
            }

            @Override
            public void onLoad(LiquidSplashAd ad) {
                // The unit id is the getSi value set in requestNext, and validTime is the vt
                // copied from the same entry.
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "adx";
                adInfo.validTime = slot.getValid_time();
                listener.onLoad(new SplashAdHolder(ad, adInfo));
            }
        });
    }

    @Override
    public void loadAd(String adn, String sdkname) {
        if (slot == null || listener == null) return;
        BLogger.d("UAD_LOG", "开屏广告位 " + slot.getSlotId() + " 用 " + adn + " 补余");
        // Unlike requestNext this ignores adList, so it loads even after the waterfall is
        // exhausted; the ks and tt branches keep the slot's current app id.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadSplashAd(slot, listener, null, sdkname, timeout, cacheFirst);
        } else if ("__sdk__ks".equals(adn)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdLoader.loadSplashAd(slot, listener, null, sdkname, cacheFirst);
        }
        else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            // Any adn other than the two exact ids, including the __sdk__tt sent by the adx
            // fallback, reaches tt.
            TouTiaoAdLoader.loadSplashAdWithTimeout(slot, listener, null, sdkname, timeout, cacheFirst);
        }
    }

    @Override
    public void onRewardVerify(List<String> list, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isExhausted() {
        // A missing slot or listener counts as exhausted, matching the guards that make
        // requestNext a no-op.
        if (slot == null || listener == null) return true;
        //已经走完瀑布流 不在请求
        if (adList == null || adList.size() == 0) return true;
        return false;
    }

    @Override
    public boolean shouldRetry(int code, String msg) {
        return false;
    }
}
