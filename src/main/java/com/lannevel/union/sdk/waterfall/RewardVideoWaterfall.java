/*
 * Loads a reward video by working through a queue of SDK codes. The queue starts as the backup
 * list for the adx code; onRewardVerify replaces its contents with the given sources minus
 * unsupported SDKs and keeps the verified ad. onAdFail and requestNext pop one code and hand it to
 * loadSdk, which updates the shared request and posts a main-thread task that configures the slot
 * and calls the matching loader. onAdObject passes a loaded ad to the request's listener, and
 * shouldRetry reports the final error once the queue is empty.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.AdSlotLoader;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.OppoRewardVideoManager;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;

import java.util.List;

/**
 * Reward-video fallback chain. Each onAdFail or requestNext call takes the head of sdkQueue and
 * loads it. Nothing more is loaded once slot or rewardListener is null or the queue is empty.
 */
public final class RewardVideoWaterfall implements WaterfallCallback {

  UnionAdSlot slot;

  /**
   * Shared with every loader; carries rewardListener, placement and the loading flag.
   */
  AdLoadRequest request;

  /**
   * Set by onRewardVerify and handed straight to the listener when a "priority_ad" entry comes up.
   */
  UnionRewardVideoAd rewardVideoAd;

  private List<String> sdkQueue;

  private Handler handler;

  /**
   * Incremented once for each code taken from the queue by onAdFail or requestNext.
   */
  private int retryCount = 0;

  public RewardVideoWaterfall(
      UnionAdSlot slot, AdLoadRequest request,String adxCode) {
    this.request = request;
    this.slot = slot;
    // The returned list itself becomes the queue, so every pop removes from it.
    this.sdkQueue = AdTool.getAdTool().getAdxManager().getBackupSdkList(adxCode);
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onAdFail(String adxSdkCode) {
    if (slot == null || request.rewardListener == null || sdkQueue == null || sdkQueue.size() == 0) {
      return;
    }
    String sdk = sdkQueue.get(0);
    sdkQueue.remove(0);
    retryCount++;
    slot.setAdCount(1);
    loadSdk(sdk, adxSdkCode);
  }

  @Override
  public void onRewardVerify(List<String> adSources, UnionRewardVideoAd videoAd) {
    //no backup list yet: take adSources as the queue.
    if (sdkQueue == null){
      sdkQueue = adSources;
    }else {
      // Clearing and refilling keeps the same list object. For example, [a, b] with adSources [c,
      // d] becomes [c, d]. In the null branch the caller's adSources list itself is popped later.
      sdkQueue.clear();
      sdkQueue.addAll(adSources);
    }
    List<String> notSupportSdkList =
        AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
    if (notSupportSdkList != null && notSupportSdkList.size() > 0) {
      if (sdkQueue != null && sdkQueue.size() > 0) {
        // removeAll drops every occurrence. For example, ["__sdk__gdt", "__sdk__ks"] minus
        // ["__sdk__ks"] leaves ["__sdk__gdt"].
        sdkQueue.removeAll(notSupportSdkList);
      }
    }
    rewardVideoAd = videoAd;
  }

  @Override
  public void requestNext(String adxCode) {
    if (slot == null || request.rewardListener == null || sdkQueue == null || sdkQueue.size() == 0) {
      return;
    }
    String sdk = sdkQueue.get(0);
    sdkQueue.remove(0);
    //skip an entry for the same network as adxCode
    if ("__sdk__gdt".equalsIgnoreCase(sdk)) {
      // Example: queue ["__sdk__gdt", "__sdk__ks"] with adxCode "gdt" pops both and loads
      // "__sdk__ks". If the gdt entry was the last one, it is loaded anyway. Only the gdt and tt
      // codes get this check.
      if ("gdt".equals(adxCode) && sdkQueue.size() > 0) {
        sdk = sdkQueue.get(0);
        sdkQueue.remove(0);
      }
    } else if ("__sdk__tt".equalsIgnoreCase(sdk)) {
      if ("tt".equals(adxCode) && sdkQueue.size() > 0) {
        sdk = sdkQueue.get(0);
        sdkQueue.remove(0);
      }
    }

    retryCount++;
    slot.setAdCount(1);
    loadSdk(sdk, adxCode);
  }

  @Override
  public void loadAd(String adxSdkCode, String sdkname) {

  }

  @Override
  public void onAdObject(Object adObject) {
    if (request != null && request.rewardListener != null) {
      // The cast requires every object passed here to be a UnionRewardVideoAd.
      request.rewardListener.onLoad((UnionRewardVideoAd) adObject);
    }
  }

  @Override
  public void onAdShow() {

  }

  @Override
  public boolean isExhausted() {
    return slot == null
        || request.rewardListener == null
        || sdkQueue == null
        || sdkQueue.size() == 0;
  }

  @Override public boolean shouldRetry(int errorCode, String errorMsg) {
    // Returns true only when nothing is left to try, and then reports the error to rewardListener.
    // False means entries remain.
    if (slot == null
            || request.rewardListener == null
            || sdkQueue == null
            || sdkQueue.size() == 0) {
      // Also reached when slot is null with entries left; the error is reported only if a listener
      // exists.
      if (request.rewardListener != null) {
        request.rewardListener.onError(errorCode, errorMsg);
      }
      return true;
    } else {
      return false;
    }
  }

  private void loadSdk(final String sdkCode, String adxCode) {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    // Both fields are set synchronously before the posted load runs. placement gets adxCode, not
    // sdkCode.
    request.placement = adxCode;
    // Every attempt starts with loading cleared, before the loader reads the request.
    request.loading = false;
    handler.post(new Runnable() {
      @Override public void run() {
        // gdt, ks and op set the app id; ssp and tt keep the slot's current one. Unit ids are
        // looked up with the "rw" type.
        if ("__sdk__gdt".equals(sdkCode)) {
          slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
          slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "rw"));
          slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "gdt"));
          GdtAdLoader.loadRewardVideoAd(slot, request);
        } else if ("__sdk__ssp".equals(sdkCode)) {
          slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "rw"));
          SspAdManager.loadRewardVideoAd(slot, request);
        } else if ("__sdk__ks".equals(sdkCode)) {
          slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
          slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "rw"));
          KsAdLoader.loadRewardVideo(slot, request);
        } else if ("__sdk__op".equals(sdkCode)) {
          slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
          slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "op", "rw"));
          OppoRewardVideoManager.loadRewardVideo(slot, request);
        } else if ("priority_ad".equalsIgnoreCase(sdkCode)) {
          // A stored verified ad is served without a new request. Otherwise the ad loads through
          // adx with this object as the callback.
          if (rewardVideoAd != null) {
            request.rewardListener.onLoad(rewardVideoAd);
          } else {
            AdSlotLoader.loadRewardVideoAd(
                slot,"adx", request.rewardListener,RewardVideoWaterfall.this,false);
          }
        } else {
          //"__sdk__tt" and any other code load through tt
          slot.setUnitId(
              AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
          TouTiaoAdLoader.loadRewardVideoAd(slot, request);
        }
      }
    });
  }
}
