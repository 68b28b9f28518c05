/*
 * Shares one single-thread executor, so tasks run in the order they are submitted and never
 * overlap.
 */
package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the push client's work off the calling thread, one task after another.
 */
public class TaskExecutor {
    /**
     * Created when the class loads and shared by every caller.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
