/*
 * Records the last show time per key in a concurrent map; the two named markers only forward their
 * key to markShown.
 */
package com.lannevel.union.sdk.hz;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each ad (by its package name or the network's ad id) was last shown in this
 * process.
 */
public final class AdCacheUtils {

    private static final Map<String, Long> SHOWN = new ConcurrentHashMap<>();

    public static void markShown(String key) {
        // Null keys are dropped because ConcurrentHashMap rejects them; a repeated key just
        // overwrites its earlier time.
        if (key == null) {
            return;
        }
        SHOWN.put(key, System.currentTimeMillis());
        BLogger.d("UAD_LOG", "广告已展示 " + key);
    }

    public static void markExposed(String packageName) {
        markShown(packageName);
    }

    public static void markAdShown(String adId) {
        markShown(adId);
    }
}
