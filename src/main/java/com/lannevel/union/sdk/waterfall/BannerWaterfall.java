/*
 * Runs a banner waterfall one layer per requestNext call: the head entry of adVector is read, its
 * position, valid time and cpm are written into the shared slot, the entry is removed, and a gdt
 * or tt banner loader starts with this object as its callback. That work is submitted to an
 * ExecutorServiceFactory pool keyed by the slot id instead of running on the caller's thread.
 * loadAd skips the list and loads from the ADX-configured unit with no callback, and isExhausted
 * turns true once every entry is consumed.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;

public final class BannerWaterfall implements WaterfallCallback {

    /**
     * Mutable and shared by every layer; each requestNext overwrites its sort, switch, valid time,
     * cpm and unit id before the loader reads them.
     */
    UnionAdSlot slot;
    boolean cacheFirst;
    private Handler handler;
    Vector<AdSetting.Data.As.Wf.So> adVector;
    UnionBannerAd.UnionBannerAdListener listener;

    public BannerWaterfall(UnionAdSlot slot, Vector<AdSetting.Data.As.Wf.So> vector, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.adVector = vector;
        this.cacheFirst = true;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The show, fail and object hooks do nothing here; the waterfall advances only through
     * requestNext.
     */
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
        // An empty or missing list ends the waterfall silently: no loader runs and the listener is
        // not told.
        if (slot == null || listener == null || adVector == null || adVector.size() == 0)
            return;
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_BANNER_LOG", (slot.getRty_cn() > 0 ? "重试 " : "") + "banner场景瀑布流请求列表长度： " + adVector.size());
                String adn = adVector.get(0).getId();
                final String unitId = adVector.get(0).getSi();
                BLogger.d("UAD_BANNER_LOG", Thread.currentThread().getName() + " banner场景瀑布流广告位 " + slot.getSlotId() + " 下一层：" + adn + " unitId:" + unitId + " sort:" + adVector.get(0).getPos() + " obj:" + BannerWaterfall.this.hashCode());
                slot.setAdCount(1);
                slot.setWf_sort(adVector.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(adVector.get(0).getVt());
                slot.setCpm(adVector.get(0).getCpm());
                // Removing the head makes the next call take the following entry; with two
                // entries, the second call empties the list and isExhausted then returns true.
                adVector.remove(0);

                slot.setUnitId(unitId);

                // Only the exact id gdt goes to the gdt loader; any other id, including null, goes
                // to tt.
                if ("gdt".equals(adn)) {
                    GdtAdLoader.loadBannerAd(slot, listener, BannerWaterfall.this, msg, cacheFirst);
                } else {
                    TouTiaoAdLoader.loadBannerAd(slot, listener, BannerWaterfall.this, msg, cacheFirst);
                }
            }
        });
    }

    /**
     * Direct fallback with no waterfall attached. gdt receives an empty string while tt receives
     * sdkname. Unit ids come from the ADX config.
     */
    @Override
    public void loadAd(String adn, String sdkname) {
        // Unlike requestNext, this does not check the list, so it still loads after the waterfall
        // is exhausted.
        if (slot == null || listener == null) return;
        BLogger.d("UAD_BANNER_LOG", "banner广告位 " + slot.getSlotId() + " 用 " + adn + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadBannerAd(slot, listener, null, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadBannerAd(slot, listener, null, sdkname, true);
        }
    }

    @Override
    public void onRewardVerify(List<String> list, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isExhausted() {
        if (slot == null || listener == null) return true;
        //已经走完瀑布流 不在请求
        if (adVector == null || adVector.size() == 0) return true;
        return false;
    }

    @Override
    public boolean shouldRetry(int code, String msg) {
        return false;
    }
}
