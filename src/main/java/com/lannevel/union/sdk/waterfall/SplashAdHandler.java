/*
 * Splash slots get a one-shot fallback load through this waterfall callback. The timeout given at
 * construction is carried into both splash loaders. requestNext marks the handler exhausted and
 * loads from the network opposite to the one that just ran. Only "__sdk__gdt" has its own branch,
 * and every other name loads tt; the other callbacks are ignored.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;

import java.util.List;

public final class SplashAdHandler implements WaterfallCallback {

    private boolean exhausted;
    /**
     * Passed unchanged to both loaders, so one fallback request gets the same time budget the
     * caller gave.
     */
    private long timeout;
    private UnionAdSlot slot;
    private UnionSplashAd.UnionSplashAdListener listener;

    public SplashAdHandler(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void onAdObject(Object object) {
        //无需关注
    }

    @Override
    public void requestNext(String adn) {
        // The flag is raised before loading, so isExhausted answers true even while the fallback
        // request is in flight.
        exhausted = true;
        // "tt" or "TT" selects "__sdk__gdt", and any other adn, null included, selects
        // "__sdk__tt". The original adn goes on as sdkname.
        loadAd("tt".equalsIgnoreCase(adn)?"__sdk__gdt":"__sdk__tt", adn);
    }

    @Override
    public void loadAd(String adn, String sdkname) {
        // If the slot or listener is missing, nothing is loaded and nothing is reported.
        if (null == slot || null == listener) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("开屏广告位 ").append(slot.getSlotId()).append(" 用 ").append(adn).append(" 补余");
        slot.setAdCount(1);
        // The gdt branch sets both the app id and the unit id. Every other name reaches the tt
        // loader with only the unit id changed, keeping the slot's current app id.
        if ("__sdk__gdt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadSplashAd(slot, listener, null, sdkname, timeout, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadSplashAdWithTimeout(slot, listener, null, sdkname, timeout, false);
        }
    }


    @Override
    public void onAdFail(String msg) {
        // 无需关注
    }

    @Override
    public void onAdShow() {
        //无需关注
    }


    @Override
    public void onRewardVerify(List<String> adSources, UnionRewardVideoAd unionAd) {
        //无需关注
    }

    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public boolean shouldRetry(int errorCode, String errorMsg) {
        return false;
    }

}
