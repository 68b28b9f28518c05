/*
 * Provides one process-wide executor that runs submitted tasks serially, in submission order, on a
 * single thread.
 */
package com.meizu.cloud.pushsdk.util.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor implements Executor {

    private final ThreadPoolExecutor threadPool;

    private SingleThreadExecutor(){
        // The lone core thread stays alive when idle, and the unbounded queue holds pending tasks,
        // so one long task delays all later ones.
        this.threadPool = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setThreadName(StringDecoder._se_v1("").intern())
                        .build());
    }

    public static SingleThreadExecutor getInstance(){
        return SingleThreadExecutorHolder.getInstance();
    }

    @Override
    public void execute(final Runnable command) {
        threadPool.execute(command);
    }

    public static class SingleThreadExecutorHolder {
        /**
         * Created lazily by initialisation of the holder class, which the JVM performs only once
         * even with concurrent callers.
         */
        private static SingleThreadExecutor sExecutor = new SingleThreadExecutor();

        public static SingleThreadExecutor getInstance() {
            return sExecutor;
        }
    }
}
