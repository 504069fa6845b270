/*
 * Interaction slots get a one-shot fallback load through this waterfall callback. requestNext
 * marks the handler exhausted and asks loadAd for the network opposite to the one that just ran.
 * loadAd understands three "__sdk__" names plus a default, and each path fills the shared slot's
 * ad count and unit id before calling a loader with no callback. The remaining callbacks are
 * ignored, and shouldRetry always answers false.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;

import java.util.List;

public final class InteractionAdHandler implements WaterfallCallback {

    /**
     * Set once by requestNext and never reset, so after one fallback the handler stays exhausted.
     */
    private boolean exhausted;
    private UnionAdSlot slot;
    private UnionInteractionAd.UnionInteractionAdListener listener;

    public InteractionAdHandler(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void onAdObject(Object object) {
        // 无需关注
    }

    @Override
    public void requestNext(String adn) {
        exhausted = true;
        // "tt" in any case maps to "__sdk__gdt", and every other value, null included, maps to
        // "__sdk__tt". requestNext therefore never reaches the ssp branch, and the incoming adn is
        // passed on as sdkname.
        loadAd("tt".equalsIgnoreCase(adn)?"__sdk__gdt":"__sdk__tt", adn);
    }

    @Override
    public void loadAd(String adn, String sdkname) {
        // A null slot or listener makes this a silent no-op.
        if (null == slot || null == listener) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("信息流广告位 ").append(slot.getSlotId()).append(" 用 ").append(adn).append(" 补余");
        // Exactly one ad is requested whichever branch follows.
        slot.setAdCount(1);
        // Each named branch sets both the app id and the unit id for its own network, and each one
        // forwards sdkname.
        if ("__sdk__gdt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadInteractionAd(slot, listener, null, sdkname, false);
        } else if ("__sdk__ssp".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            SspAdManager.loadInteractionAd(slot, listener, null, sdkname, false);
        } else if ("__sdk__tt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadInteractionAd(slot, listener, null, sdkname, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadInteractionAd(slot, listener, null, sdkname, false);
        }
    }


    @Override
    public void onAdFail(String msg) {
        // 无需关注
    }

    @Override
    public void onAdShow() {

    }



    @Override
    public void onRewardVerify(List<String> adSources, UnionRewardVideoAd unionAd) {
        // 无需关注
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
