/*
 * Provides a single fallback load for feed ads instead of a list: requestNext picks the platform
 * opposite to the one that failed, marks the waterfall exhausted and calls loadAd. loadAd loads
 * from the ADX-configured unit id for gdt, ssp or tt with a null callback, so a failed fallback
 * does not come back here.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;

import java.util.List;

public final class FeedWaterfall implements WaterfallCallback {

    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;
    /**
     * False until the first requestNext; calling loadAd directly never sets it.
     */
    private boolean exhausted;

    public FeedWaterfall(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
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
        // exhausted is set before loadAd checks slot and listener. One call ends the chain even if
        // nothing loads.
        this.exhausted = true;
        // A failed tt falls back to gdt. Any other value, including null, falls back to tt. msg is
        // also passed on as the sdkname argument.
        String adn = "tt".equalsIgnoreCase(msg) ? "__sdk__gdt" : "__sdk__tt";

        loadAd(adn, msg);
    }

    @Override
    public void loadAd(String adn, String sdkname) {
        if (slot == null || listener == null) return;

        new StringBuilder("信息流广告位 ").append(slot.getSlotId()).append(" 用 ").append(adn).append(" 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 uses the info-flow loader; any other type uses the express loader.
            if (slot.getSlotType() == 1) {
                GdtAdLoader.loadFeedInfoFlowAd(slot, listener, null, "");

            } else {
                // gdt gets an empty string where ssp and tt get sdkname; the express, ssp and tt
                // calls all pass false as the final argument.
                GdtAdLoader.loadExpressFeedAd(slot, listener, null, "", false);
            }

        } else if ("__sdk__ssp".equals(adn)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            SspAdManager.loadFeedAd(slot, listener, null, sdkname, false);
        } else {
            // Anything other than the two exact ids, including null, falls back to tt.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadFeedAd(slot, listener, null, sdkname, false);
        }
    }

    @Override
    public void onRewardVerify(List<String> list, UnionRewardVideoAd ad) {

    }

    /**
     * Once true it stays true, since nothing here clears the flag.
     */
    @Override
    public boolean isExhausted() {
        return exhausted;
    }
    
    @Override
    public boolean shouldRetry(int code, String msg) {
        return false;
    }
}
