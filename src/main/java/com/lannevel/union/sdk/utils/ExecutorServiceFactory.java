/*
 * Keeps thread pools in a concurrent map keyed by string and builds each pool on the first call
 * for its key. Slot keys and shared keys carry different prefixes, so slot 2 ("slot_2") and size 2
 * ("shared_2") never collide.
 */
package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands out fixed thread pools that are made once and then reused: one per ad slot, so each slot's
 * requests run in turn, and one shared pool per size.
 */
public final class ExecutorServiceFactory {

    private static final Map<String, ExecutorService> POOLS = new ConcurrentHashMap<>();

    public static ExecutorService getThreadPool(long slotId, int size) {
        return getThreadPool("slot_" + slotId, size);
    }

    public static ExecutorService getThreadPool(int size) {
        return getThreadPool("shared_" + size, size);
    }

    private static ExecutorService getThreadPool(final String key, final int size) {
        // computeIfAbsent builds at most one pool per key, and the size only counts on that first
        // call. After getThreadPool(7, 1), a later getThreadPool(7, 4) still returns the
        // one-thread pool.
        return POOLS.computeIfAbsent(key, k -> Executors.newFixedThreadPool(size, new NamedThreadFactory("union_" + k)));
    }
}
