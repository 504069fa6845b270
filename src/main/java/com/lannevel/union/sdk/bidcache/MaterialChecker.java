/*
 * Keeps a per-slot set of the ad objects seen; a check both records the ad and says whether the
 * slot had it already.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存请求的相同物料判断：同一广告位已经加载过的 SDK 广告对象再次返回时视为相同物料，不再缓存。
 * Materials are held weakly, so an ad that is no longer referenced anywhere is forgotten.
 */
public final class MaterialChecker {

    private static final Map<Long, Set<Object>> materials = new ConcurrentHashMap<>();

    public static boolean hasSameRewardMaterial(long slotId, Object ad) {
        return hasSameMaterial(slotId, ad);
    }

    /**
     * Records the material for the slot and tells whether the slot had it already.
     */
    public static boolean hasSameMaterial(long slotId, Object ad) {
        if (ad == null) {
            return false;
        }
        // computeIfAbsent makes one set per slot, wrapped as synchronized since WeakHashMap is not
        // thread-safe; matching uses equals and hashCode.
        Set<Object> set = materials.computeIfAbsent(slotId, key -> Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>())));
        // add is false on a repeat, so the first check of an ad answers false and the next one
        // true.
        boolean same = !set.add(ad);
        if (same) {
            BLogger.d("UAD_LOG", slotId + " 存在相同的物料");
        }
        return same;
    }
}
