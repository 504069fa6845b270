/*
 * Banner slots get a one-shot fallback load through this waterfall callback. requestNext receives
 * the network that has just run, marks the handler exhausted and loads one banner from the other
 * of two networks. loadAd writes the ad count, unit id and, for "__sdk__gdt", the app id into the
 * shared slot before it hands the slot to a loader. The other callbacks do nothing, and
 * shouldRetry always answers false.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;

import java.util.List;

public final class BannerAdHandler implements WaterfallCallback {

    /**
     * Set only by requestNext and never cleared, so one fallback call turns this handler exhausted
     * for good.
     */
    private boolean exhausted;
    private UnionAdSlot slot;
    private UnionBannerAd.UnionBannerAdListener listener;

    public BannerAdHandler(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void onAdObject(Object object) {
        //无需关注
    }

    @Override
    public void requestNext(String adn) {
        // The flag is set before loading, so isExhausted already answers true while the fallback
        // request is still running.
        exhausted = true;
        // The literal is the receiver, so a null adn is fine: "tt" or "TT" maps to "__sdk__gdt",
        // and anything else, null included, maps to "__sdk__tt". The original adn goes on as
        // sdkname.
        loadAd("tt".equalsIgnoreCase(adn)?"__sdk__gdt":"__sdk__tt", adn);

    }

    @Override
    public void loadAd(String adn, String sdkname) {
        // Without a slot or a listener the call returns silently, and the listener hears nothing.
        if (null == slot || null == listener) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("banner广告位 ").append(slot.getSlotId()).append(" 用 ").append(adn).append(" 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // No waterfall callback is passed, and an empty string replaces sdkname on this
            // branch.
            GdtAdLoader.loadBannerAd(slot, listener, null, "", false);
        } else {
            // Every name other than "__sdk__gdt" lands here, and the slot's existing app id is
            // kept.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadBannerAd(slot, listener, null, sdkname, false);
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
