/*
 * Two single-thread executors, so the tasks on each run one at a time in submission order.
 * ZXManager.getZXID uses executor.
 */
package com.zx.sync;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client's threads: one for start and requests, one for its event and activity logs.
 */
public class ThreadPools {
    public static final class Holder {
        public static final ThreadPools INSTANCE = new ThreadPools();
    }

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
}
