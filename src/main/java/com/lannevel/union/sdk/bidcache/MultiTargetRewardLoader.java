/*
 * Tops up two static caches, AdCacheStore.vivoList for reward videos and vivoFullScreenList for
 * full-screen videos, with one ad per multi-target entry configured for the other-AD slot. The
 * fetch returns early while a fetch is flagged as running, when either list already holds the
 * configured cache size, or when the slot has no entries. For each entry it builds a slot and an
 * AdTypeInfo from the entry's unit id, valid time and source. It then passes one AdLoadRequest
 * carrying both listeners to AdCacheHelper, choosing the full-screen loader when vat is "fs". Each
 * onLoad adds the ad to its list and re-sorts it, and any callback clears the flag.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * Fills vivoList and vivoFullScreenList from the multi-target entries configured for the other-AD
 * slot.
 */
public final class MultiTargetRewardLoader {

    /**
     * Set before each load and cleared by the first onLoad or onError of any entry, so with
     * several entries it can become false while others are still loading.
     */
    public static boolean fetchingMultiTarget = false;

    public static void fetchMultiTargetRewardVideoAd() {
        if (fetchingMultiTarget) {
            return;
        }

        BLogger.d("UAD_MULTY_LOG", "fetchMultTargetCpmRewardVideoAd AdManager.cacheMultiRewardAd.size()=" + AdCacheStore.vivoList.size());
        long slot_vivo_multi = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        int count = AdTool.getAdTool().getAdxManager().getVivoMultiCacheSize(slot_vivo_multi);
        // Either list reaching count stops the whole fetch, so one full list blocks refilling the
        // other; with count 0 nothing is ever fetched.
        if (AdCacheStore.vivoList.size() >= count || AdCacheStore.vivoFullScreenList.size() >= count) {
            return;
        }
        final List<AdSetting.Data.As.Wf.Bso> dSoList = AdTool.getAdTool().getAdxManager().getDsoList(slot_vivo_multi);
        if (dSoList == null || dSoList.size() == 0) {
            return;
        }
        BLogger.d("UAD_MULTY_LOG", "dSoList.size=" + dSoList.size());

        for (int i = 0; i < dSoList.size(); i++) {
            // One slot per entry: the loaders read the slot's unit id, cpm and valid time again
            // when the ad arrives.
            final UnionAdSlot slot = new UnionAdSlot.Builder()
                    .setSlotId(slot_vivo_multi)
                    .setAdCount(1)
                    .build();
            // Set only once an entry exists, so the early returns above never leave it stuck true.
            fetchingMultiTarget = true;
            final AdSetting.Data.As.Wf.Bso bso = dSoList.get(i);

            final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    try {
                        // Cleared first inside the try, so a failure while adding or sorting still
                        // releases the guard.
                        fetchingMultiTarget = false;
                        BLogger.d("UAD_MULTY_LOG", Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " vivo多阶目标激励视频缓存成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().unitId);
                        AdCacheStore.vivoList.add(ad);
                        // Re-sorting after every add keeps vivoList in ComparatorSort order.
                        Collections.sort(AdCacheStore.vivoList, new ComparatorSort());

                        BLogger.d("UAD_MULTY_LOG", "vivo多阶目标激励视频缓存成功 cpm=" + ad.getAdInfo().cpm);
                    } catch (Exception ex) {
                        BLogger.e("UAD_MULTY_LOG", "vivo多阶目标激励视频缓存异常: " + ex.getMessage());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // A failed load also releases the guard, which allows the next fetch call to
                    // retry.
                    fetchingMultiTarget = false;
                    BLogger.d("UAD_MULTY_LOG", slot.getSlotId() + " vivo多阶目标激励视频缓存失败: " + message);
                }
            };

            final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onLoad(UnionFullScreenVideoAd ad) {
                    try {
                        fetchingMultiTarget = false;
                        BLogger.d("UAD_FULL_LOG", Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " vivo多阶目标激励视频缓存成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().unitId);
                        AdCacheStore.vivoFullScreenList.add(ad);
                        Collections.sort(AdCacheStore.vivoFullScreenList, new ComparatorSort());

                        BLogger.d("UAD_FULL_LOG", "vivo多阶目标全屏视频缓存成功 cpm=" + ad.getAdInfo().cpm);
                    } catch (Exception ex) {
                        BLogger.e("UAD_FULL_LOG", slot.getSlotId() + "vivo多阶目标全屏视频缓存失败: " + ex.getMessage());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    fetchingMultiTarget = false;
                    BLogger.d("UAD_FULL_LOG", slot.getSlotId() + "vivo多阶目标全屏视频缓存失败: " + message);
                }
            };

            // The entry's unit id goes into both the slot and the AdTypeInfo, and so does vt as
            // the valid time.
            final String unitId = bso.getSi();

            slot.setWf_switch("3");
            slot.setValid_time(bso.getVt());
            slot.setUnitId(unitId);

            final AdTypeInfo adTypeInfo = new AdTypeInfo();
            adTypeInfo.setSt(slot.getSlotType());
            adTypeInfo.setUnitId(unitId);
            adTypeInfo.setValid_time(bso.getVt());
            adTypeInfo.setSource(bso.getId());
            // is_fs and the loader choice below both follow vat, compared case-insensitively, so
            // "FS" also selects full screen.
            slot.setIs_fs("fs".equalsIgnoreCase(bso.getVat()) ? "1" : "0");

            // Both listeners go into one request; which one fires depends on the loader chosen
            // below.
            AdLoadRequest callback = AdLoadRequest.create(true, rewardVideoAdListener, fullScreenVideoAdListener, null, null);
            if ("fs".equalsIgnoreCase(bso.getVat())) {
                BLogger.e("UAD_MULTY_LOG", "请求多阶全屏视频 ");
                AdCacheHelper.loadFullScreen(slot, callback, adTypeInfo);
            } else {
                BLogger.e("UAD_MULTY_LOG", "请求多阶激励视频 ");
                AdCacheHelper.loadReward(slot, callback, adTypeInfo);
            }
        }
    }
}
