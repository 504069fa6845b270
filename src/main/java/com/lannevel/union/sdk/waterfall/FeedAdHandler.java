/*
 * Feed slots are served from a serial waterfall built on a list of fallback entries, and the
 * handler also offers a direct single fallback load. Each requestNext call copies the head entry's
 * position, validity time, cpm and unit id into the shared slot and removes that entry. It then
 * dispatches by vendor id to a loader and passes this handler as the callback, so a later
 * requestNext can move on to the next entry. The work runs on a pool fetched by slot id.
 * isExhausted turns true once the list is empty. loadAd instead takes its unit id from ADX manager
 * config and passes no callback.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.AdSlotLoader;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.NoahAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class FeedAdHandler implements WaterfallCallback {

    /**
     * The caller's list is held by reference and consumed from index 0, so the caller sees it
     * shrink.
     */
    List<AdSetting.Data.As.Wf.So> adList;
    UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Set to true in the constructor, and forwarded to every loader in requestNext except the gdt
     * info-flow load and the adx path.
     */
    boolean autoLoad;
    private Handler mainHandler;
    UnionAdSlot slot;

    /**
     * @param slot     广告位
     * @param adList   备用数列表
     * @param listener 回调监听
     */
    public FeedAdHandler(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> adList, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.adList = adList;
        this.autoLoad = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdObject(Object object) {
        //无需关注
    }

    @Override
    public void requestNext(final String adn) {
        if (null == this.slot || null == listener) {
            return;
        }
        // A null or empty list ends the request quietly, and the listener is not notified.
        if (adList == null || adList.size() == 0) {
            return;
        }
        // The load is submitted to a pool fetched by slot id with size argument 1, so requestNext
        // returns at once and the head entry is read on that pool's thread.
        ExecutorServiceFactory.getThreadPool(this.slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run(){
                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + adList.size());
                String vender = adList.get(0).getId();
                String unitId = adList.get(0).getSi();
                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + slot.getSlotId() + " 用 " + vender + " 补余");

                slot.setAdCount(1);
                // The int position becomes a string by concatenation, so a position of 3 is stored
                // as "3". These setters describe the entry being tried now.
                slot.setWf_sort(adList.get(0).getPos()+"");
                slot.setWf_switch("1");
                slot.setValid_time(adList.get(0).getVt());
                slot.setCpm(adList.get(0).getCpm());


                // The head is removed before dispatch, so the next call reaches the following
                // entry. With two entries, the first call leaves one, the second leaves none, and
                // isExhausted then answers true.
                adList.remove(0);
                // adn is forwarded as sdkname only to the gdt and ssp loaders; tt, ks and noah
                // receive an empty string.
                String sdkname = adn;
                slot.setUnitId(unitId);
                // Vendor ids are compared case-sensitively, and an unknown id still consumes its
                // entry but loads nothing.
                if ("gdt".equals(vender)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Slot type 1 selects the info-flow or plain feed loader, and any other type
                    // selects the express loader.
                    if (slot.getSlotType() == 1) {
                        GdtAdLoader.loadFeedInfoFlowAd(slot, listener, FeedAdHandler.this, sdkname);
                    } else {
                        GdtAdLoader.loadExpressFeedAd(slot, listener, FeedAdHandler.this, sdkname, autoLoad);
                    }
                } else if ("tt".equals(vender)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                        TouTiaoAdLoader.loadFeedAd(slot, listener, FeedAdHandler.this, "", autoLoad);
                } else if ("ks".equals(vender)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadFeedAd(slot, listener, FeedAdHandler.this, "", autoLoad);
                } else if ("ssp".equals(vender)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    if (slot.getSlotType() == 1) {
                        SspAdManager.loadFeedAd(slot, listener, FeedAdHandler.this, sdkname, autoLoad);
                    } else {
                        SspAdManager.loadExpressFeedAd(slot, listener, FeedAdHandler.this, sdkname, autoLoad);
                    }
                } else if ("noah".equals(vender)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdLoader.loadFeedAd(slot, listener, FeedAdHandler.this, "", autoLoad);
                } else if ("adx".equals(vender)) {
                    // Adx entries set no app id and pass a new FeedWaterfall in place of this
                    // handler.
                    AdSlotLoader.loadFeedAds(slot, listener, new FeedWaterfall(slot, listener));
                }
            }
        });
    }

    @Override
    public void loadAd(String adn, String sdkname) {

        if (null == slot || null == listener) {
            return;
        }
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + slot.getSlotId() + " 用 " + adn + " 补余");
        slot.setAdCount(1);

        // Only "__sdk__gdt" and "__sdk__ssp" are recognised, and any other name falls through to
        // tt with sdkname forwarded. The ssp and tt branches leave the slot's app id unchanged.
        if ("__sdk__gdt".equals(adn)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            if (slot.getSlotType() == 1) {
                GdtAdLoader.loadFeedInfoFlowAd(slot, listener, null, "");
            } else {
                // No callback is passed, and autoLoad is always true here whatever the field
                // holds.
                GdtAdLoader.loadExpressFeedAd(slot, listener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(adn)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            if (slot.getSlotType() == 1) {
                SspAdManager.loadFeedAd(slot, listener, null, "", true);
            } else {
                SspAdManager.loadExpressFeedAd(slot, listener, null, "", true);
            }
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadFeedAd(slot, listener, null, sdkname, true);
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
        // A missing slot or listener also counts as exhausted, because requestNext could not load
        // anything in that state.
        if (null == slot || null == listener || null == adList || adList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldRetry(int errorCode, String errorMsg) {
        return false;
    }


}
