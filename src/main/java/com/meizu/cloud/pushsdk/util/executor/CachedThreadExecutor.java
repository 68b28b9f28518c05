/*
 * Provides one process-wide executor that runs each task at once, on an idle pooled thread or a
 * new one, with no queueing.
 */
package com.meizu.cloud.pushsdk.util.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadExecutor implements Executor {

    private final ThreadPoolExecutor threadPool;

    private CachedThreadExecutor() {
        // Zero core threads and a SynchronousQueue mean threads exist only while busy or idle for
        // under 60 seconds, and the thread count has no practical cap.
        this.threadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadFactoryBuilder().setThreadName(StringDecoder._se_v1("").intern()).build());
    }

    public static CachedThreadExecutor getInstance() {
        return CachedThreadExecutorHolder.getInstance();
    }

    @Override
    public void execute(final Runnable command) {
        threadPool.execute(command);
    }

    public static class CachedThreadExecutorHolder {
        /**
         * Created when the holder class is first initialised, that is, on the first getInstance
         * call.
         */
        private static CachedThreadExecutor sExecutor = new CachedThreadExecutor();

        public static CachedThreadExecutor getInstance() {
            return sExecutor;
        }
    }
}
