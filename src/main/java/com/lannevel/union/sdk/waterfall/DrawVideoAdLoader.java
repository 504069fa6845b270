/*
 * Runs the fallback step of a draw video waterfall. When a network fails, requestNext picks the
 * next network from the one that failed, and loadAd points the slot's unit id (and the app id for
 * gdt) at that network. loadAd then hands the request to that network's loader, passing this
 * object as the callback so the next failure comes back here. Most other callbacks are no-ops.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;

import java.util.List;

/**
 * WaterfallCallback impl for draw video; falls back tt -> gdt -> ks -> tt and is exhausted after 2 rounds.
 */
public final class DrawVideoAdLoader implements WaterfallCallback {

    private int requestCount;
    private boolean exhausted;
    private UnionAdSlot slot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;

    public DrawVideoAdLoader(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void requestNext(String adn) {
        // The counter is never reset. The first call leaves exhausted false; the second makes it
        // true, but that second request is still loaded.
        requestCount++;
        if (requestCount >= 2) {
            this.exhausted = true;
        }

        // A null or unrecognized adn falls through to tt. The failed network's name is passed on
        // as the source of the new request.
        loadAd("tt".equalsIgnoreCase(adn) ? "__sdk__gdt"
                : "gdt".equalsIgnoreCase(adn) ? "__sdk__ks"
                : "ks".equalsIgnoreCase(adn) ? "__sdk__tt"
                : "__sdk__tt", adn);
    }

    @Override
    public void onAdShow() {}

    @Override
    public void onAdFail(String s) {}

    @Override
    public void loadAd(String sdk, String source) {
        // Without a slot or listener, the request is silently dropped.
        if (slot == null || listener == null) return;

        new StringBuilder("draw广告位 ").append(slot.getSlotId())
                .append(" 用 ").append(sdk).append(" 补余");

        // Only gdt also replaces the app id. ks and tt keep the slot's existing app id, while the
        // unit id is looked up by slot id for each network.
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadDrawVideoAd(slot, this, listener, source, false);
        } else if ("__sdk__ks".equals(sdk)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdLoader.loadDrawAd(slot, this, listener, source, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadDrawVideoAd(slot, this, listener, source, false);
        }
    }

    @Override
    public void onAdObject(Object o) {}

    @Override
    public void onRewardVerify(List<String> list, UnionRewardVideoAd unionRewardVideoAd) {}

    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public boolean shouldRetry(int errorCode, String errorMessage) {
        return false;
    }
}
