/*
 * Builds unbounded cached thread pools whose threads carry a caller-chosen name prefix and run as
 * daemons.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools with named daemon threads.
 */
public class ExecutorsUtils {

    public static ExecutorService newCachedThreadPool(final String name) {
        // The counter belongs to one pool, so its threads are named prefix1, prefix2 and so on,
        // and a second pool with the same prefix starts again at 1.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name + count.incrementAndGet());
            // Daemon threads don't hold the JVM open at shutdown.
            thread.setDaemon(true);
            return thread;
        });
    }
}
