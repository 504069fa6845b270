/*
 * Each factory keeps its own counter, so thread numbers restart at 1 for every new factory.
 */
package com.lannevel.union.sdk.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads prefix-1, prefix-2 ... so they can be told apart in logs and dumps.
 */
public final class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    /**
     * Atomic because the pool may create threads from several threads at once. incrementAndGet
     * starting from 0 makes the first name end in -1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
        // Ad loading must not keep the process alive on its own.
        thread.setDaemon(true);
        return thread;
    }
}
