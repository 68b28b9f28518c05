/*
 * Provides one process-wide executor that runs tasks one at a time, in submission order, on a
 * single thread at maximum priority.
 */
package com.meizu.cloud.pushsdk.util.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadExecutor implements Executor {

    private final ThreadPoolExecutor threadPool;

    private PriorityThreadExecutor() {
        // One core thread that never times out is fed by an unbounded queue, so a full queue never
        // causes rejection, and each task waits behind the one running.
        this.threadPool = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setPriority(Thread.MAX_PRIORITY)
                        .setThreadName(StringDecoder._se_v1("").intern())
                        .build());
    }

    public static PriorityThreadExecutor getInstance() {
        return PriorityThreadExecutorHolder.getInstance();
    }

    @Override
    public void execute(final Runnable command) {
        threadPool.execute(command);
    }

    public static class PriorityThreadExecutorHolder {
        /**
         * Built on the first getInstance call, through initialisation of the holder class.
         */
        private static PriorityThreadExecutor sExecutor = new PriorityThreadExecutor();

        public static PriorityThreadExecutor getInstance() {
            return sExecutor;
        }
    }
}
