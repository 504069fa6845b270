/*
 * Keeps one process-wide atomic counter that is never reset. Each call increments it and logs the
 * new total, so the first show logs 1.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the full-screen and reward ads shown in this process.
 */
public final class UnionRewardAdCountUtils {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public static void addRewardAdCount() {
        BLogger.d("UAD_LOG", "广告展示次数 " + COUNT.incrementAndGet());
    }
}
