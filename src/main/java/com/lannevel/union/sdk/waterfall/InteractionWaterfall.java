/*
 * Loads an interstitial ad either by walking a server-supplied list of network/unit entries one at
 * a time, or by picking a single SDK loader from an "__sdk__" code. requestNext removes the head
 * entry on a pool thread and copies its position, validity time, slot type and cpm onto the shared
 * slot. It then posts to the main thread to set the unit and app ids and call that network's
 * loader, passing this object so the loader can call back. loadAd bypasses the list entirely and
 * passes no callback. Every call writes into the same slot, so each load overwrites the settings
 * left by the previous one.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

/**
 * onAdFail, onRewardVerify, onAdObject and onAdShow do nothing here and shouldRetry always returns
 * false, so moving down the list depends on a loader calling requestNext.
 */
public final class InteractionWaterfall implements WaterfallCallback {

  UnionAdSlot slot;

  UnionInteractionAd.UnionInteractionAdListener listener;

  /**
   * Consumed from the front; the constructor stores the caller's list itself, so each removal also
   * shrinks that list.
   */
  List<AdSetting.Data.As.Wf.So> adList;

  Handler handler;

  /**
   * Only ever set to true in the code shown, and passed to every loader call.
   */
  boolean useCache;

  public InteractionWaterfall(UnionAdSlot adSlot,List<AdSetting.Data.As.Wf.So> waterfallList,
      UnionInteractionAd.UnionInteractionAdListener listener) {
    this.slot = adSlot;
    this.listener = listener;
    this.adList =  waterfallList;
    useCache = true;
    handler = new Handler(Looper.getMainLooper());
  }

  @Override public void onAdFail(String s) {

  }

  @Override
  public void requestNext(String adxCode) {
    if (slot == null || listener == null || adList == null || adList.size() == 0) {
      return;
    }
    BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度： " + adList.size());
    ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
      @Override public void run() {
        // Every field is read from index 0 before the removal, so all of them describe the same
        // entry.
        final String id = adList.get(0).getId();
        final String si = adList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流插屏广告位 " + si + " 用 " + id + " 补余");
        slot.setAdCount(1);
        // String concatenation turns the numeric position into text, for example 3 becomes "3".
        slot.setWf_sort(adList.get(0).getPos() + "");
        slot.setWf_switch("1");
        slot.setValid_time(adList.get(0).getVt());
        slot.setSlotType(adList.get(0).getSt());
        slot.setCpm(adList.get(0).getCpm());
        // Removing the head before posting means the next requestNext call reads the following
        // entry.
        adList.remove(0);
        if (handler == null) {
          handler = new Handler(Looper.getMainLooper());
        }
        //id names the network, si is its unit id
        handler.post(new Runnable() {
          @Override public void run() {
            slot.setUnitId(si);
            // gdt and ssp receive adxCode while tt and ks receive an empty string.
            if ("gdt".equals(id)) {
              slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
              GdtAdLoader.loadInteractionAd(slot, listener, InteractionWaterfall.this, adxCode, useCache);
            } else if ("ssp".equals(id)) {
              slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
              SspAdManager.loadInteractionAd(slot, listener, InteractionWaterfall.this, adxCode, useCache);
            } else if ("tt".equals(id)) {
              slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
              TouTiaoAdLoader.loadInteractionAd(slot, listener, InteractionWaterfall.this, "", useCache);
            } else if ("ks".equals(id)) {
              slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
              KsAdLoader.loadInteractionAd(slot, listener, InteractionWaterfall.this, "", useCache);
            }
          }
        });
      }
    });
  }

  @Override
  public void loadAd(final String adSdkCode, final String adxCode) {
    // Unlike requestNext, this does not look at adList at all.
    if (slot == null || listener == null){
      return;
    }
    BLogger.d("UAD_LOG", "插屏广告位 " + slot.getSlotId()+ " 用 " + adSdkCode + " 补余");
    slot.setAdCount(1);
    // The unit id comes from the adx manager, keyed by slot id and network. ks and ssp keep
    // whatever app id the slot already has. "__sdk__tt" and any unrecognised code fall to the tt
    // branch.
    if ("__sdk__gdt".equals(adSdkCode)) {
      slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
      slot.setUnitId(
          AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
      GdtAdLoader.loadInteractionAd(slot, listener, null, "",true);
    } else if ("__sdk__ks".equals(adSdkCode)) {
      slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
      KsAdLoader.loadInteractionAd(slot, listener, null, "",true);
    } else if ("__sdk__ssp".equals(adSdkCode)){

      slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
      SspAdManager.loadInteractionAd(slot, listener, null, "", true);
    } else {
      slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
      TouTiaoAdLoader.loadInteractionAd(slot, listener, null, "",useCache);
    }
  }

  @Override
  public void onRewardVerify(List<String> adSources, UnionRewardVideoAd videoAd) {

  }

  @Override public void onAdObject(Object adObject) {

  }

  @Override public void onAdShow() {

  }


  @Override
  public boolean isExhausted() {
    // Uses the same test as the guard in requestNext, so true here means requestNext would do
    // nothing.
    return slot == null
        || listener == null
        || adList == null
        || adList.size() == 0;

  }

  @Override public boolean shouldRetry(int errorCode, String errorMsg) {
    return false;
  }
}
