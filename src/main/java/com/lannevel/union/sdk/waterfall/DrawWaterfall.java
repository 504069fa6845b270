/*
 * Runs a draw-video waterfall one layer per requestNext call, taking the head entry of adList on
 * the caller's thread, copying its position, valid time and cpm into the slot and removing it. The
 * unit id and the call to the gdt, tt or ks loader are then posted to the main looper, with this
 * object passed as the callback so the loader can ask for the next layer. loadAd is a direct
 * fallback using ADX-configured unit ids with a null callback.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;

import java.util.List;

public final class DrawWaterfall implements WaterfallCallback {

    UnionAdSlot slot;
    boolean cacheFirst;
    private Handler handler;
    UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    /**
     * Consumed from index 0; its size alone decides isExhausted once slot and listener are set.
     */
    private List<AdSetting.Data.As.Wf.So> adList;

    public DrawWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> adList, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.adList = adList;
        this.cacheFirst = true;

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
        BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + adList.size());
        String adn = adList.get(0).getId();
        final String unitId = adList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流draw广告位 " + unitId + " 用 " + adn + " 补余");

        slot.setWf_sort(adList.get(0).getPos() + "");
        slot.setWf_switch("1");
        slot.setValid_time(adList.get(0).getVt());
        slot.setCpm(adList.get(0).getCpm());
        // The entry is removed before the posted load runs, so isExhausted may already be true
        // while that last load is in flight.
        adList.remove(0);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id is set inside the posted task, after the other slot fields were set
                // on the caller's thread.
                slot.setUnitId(unitId);
                // An id other than gdt, tt or ks consumes the entry without starting any load.
                if ("gdt".equals(adn)) {
                    GdtAdLoader.loadDrawVideoAd(slot, DrawWaterfall.this, listener, msg, cacheFirst);
                } else if ("tt".equals(adn)) {
                    TouTiaoAdLoader.loadDrawVideoAd(slot, DrawWaterfall.this, listener, msg, cacheFirst);
                } else if ("ks".equals(adn)) {
                    // ks gets an empty string instead of msg.
                    KsAdLoader.loadDrawAd(slot, DrawWaterfall.this, listener, "", cacheFirst);
                }
            }
        });
    }

    @Override
    public void loadAd(String adn, String sdkname) {
        if (slot == null || listener == null) return;
        BLogger.d("UAD_LOG", "draw广告位 " + slot.getSlotId() + " 用 " + adn + " 补余");
        if ("__sdk__gdt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadDrawVideoAd(slot, null, listener, "", true);
        } else if ("__sdk__ks".equals(adn)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdLoader.loadDrawAd(slot, null, listener, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadDrawVideoAd(slot, null, listener, sdkname, true);
        }
    }

    @Override
    public void onRewardVerify(List<String> list, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isExhausted() {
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
