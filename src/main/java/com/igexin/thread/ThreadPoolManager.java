/*
 * Hands out shared executors for background work: one bounded cached pool, one single-threaded
 * queue per name, and one scheduled executor built on first use, all reached through a
 * holder-based singleton. Each executor has its own thread factory that names its threads and
 * installs a handler logging uncaught exceptions under the static prefix. The two
 * ThreadPoolExecutors log rejections only when a push context is set and never run the rejected
 * task, so it is dropped.
 */
package com.igexin.thread;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolManager {
    public final ThreadPoolExecutor cachedPool;
    /**
     * Maps each decorated name built in getExecutor to its single-thread executor, so asking for
     * the same name again returns the same executor.
     */
    private final ConcurrentHashMap<String, ThreadPoolExecutor> executorMap = new ConcurrentHashMap<>();
    /**
     * Idle seconds before a worker above the core size exits. Both ThreadPoolExecutors built here
     * have core size 0, so all their idle threads end after this time.
     */
    private int keepAliveSeconds = 30;
    private ScheduledThreadPoolExecutor scheduledExecutor;
    private final AtomicInteger threadCounter = new AtomicInteger(0);
    private static String threadNamePrefix = "";
    private final AtomicInteger unusedCounter = new AtomicInteger(0);

    // Lazily created singleton holder.
    public static final class Holder {
        /**
         * Built when Holder is first loaded, which the JVM does once and thread-safely, on the
         * first getInstance call.
         */
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager((byte) 0);

        private Holder() {}

        public static ThreadPoolManager getInstance() {
            return INSTANCE;
        }
    }

    public static ThreadPoolManager getInstance() {
        return Holder.getInstance();
    }

    public static AtomicInteger getThreadCounter(ThreadPoolManager manager) {
        return manager.threadCounter;
    }

    public static String getThreadNamePrefix() {
        return threadNamePrefix;
    }

    private ThreadPoolManager() {
        // Core 0 with a SynchronousQueue means each task goes to an idle thread or a new one, up
        // to twice the processor count (8 on a 4-core device). When all are busy, the task is
        // rejected.
        this.cachedPool = new ThreadPoolExecutor(0, Runtime.getRuntime().availableProcessors() * 2, (long) this.keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadFactory() {
            @Override
            public final Thread newThread(Runnable runnable) {
                // Thread names end with a number from the shared counter, so they differ: the
                // first thread ends in 0, the next in 1.
                Thread thread = new Thread(runnable, StringDecoder._se_v1("").intern() + ThreadPoolManager.this.threadCounter.getAndIncrement());
                thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public final void uncaughtException(Thread thread, Throwable th) {
                        LogHelper.logException(ThreadPoolManager.threadNamePrefix + StringDecoder._se_v1("").intern() + thread.getName(), th);
                    }
                });
                return thread;
            }
        }, new RejectedExecutionHandler() {
            @Override
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                // Rejection only logs the active thread count. When the context is null, nothing
                // happens at all.
                if (PushConfig.context != null) {
                    LogHelper.logFile(ThreadPoolManager.threadNamePrefix + StringDecoder._se_v1("").intern() + threadPoolExecutor.getActiveCount(), new Object[0]);
                }
            }
        });
    }

    /**
     * Delegates to the private constructor; the byte argument is ignored.
     */
    public ThreadPoolManager(byte unused) {
        this();
    }

    private ThreadPoolExecutor getCachedPool() {
        return this.cachedPool;
    }

    // Returns a single-threaded executor per name, creating it on first use.
    public final ThreadPoolExecutor getExecutor(String str) {
        String str2;
        // Null and empty names map to the same key, so they share one executor.
        if (TextUtils.isEmpty(str)) {
            str2 = StringDecoder._se_v1("").intern();
        } else {
            str2 = String.valueOf(str);
            str2 = StringDecoder._se_v1("").intern() + str2;
        }
        final String threadName = str2;
        if (this.executorMap.containsKey(threadName)) {
            return this.executorMap.get(threadName);
        }
        // At most one thread with an unbounded queue: tasks for a name run one after another in
        // submission order. The thread exits after keepAliveSeconds of idle time, and a new one
        // starts for the next task.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, (long) this.keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            @Override
            public final Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, threadName);
                thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public final void uncaughtException(Thread thread, Throwable th) {
                        LogHelper.logException(ThreadPoolManager.threadNamePrefix + StringDecoder._se_v1("").intern() + thread.getName(), th);
                    }
                });
                return thread;
            }
        }, new RejectedExecutionHandler() {
            @Override
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                if (PushConfig.context != null) {
                    LogHelper.logFile(ThreadPoolManager.threadNamePrefix + StringDecoder._se_v1("").intern() + threadPoolExecutor.getActiveCount(), new Object[0]);
                }
            }
        });
        this.executorMap.put(threadName, threadPoolExecutor);
        return threadPoolExecutor;
    }

    public final ScheduledThreadPoolExecutor getScheduledExecutor() {
        // Built on the first call and reused afterwards; all its threads carry the same name.
        if (this.scheduledExecutor == null) {
            final String threadName = StringDecoder._se_v1("").intern();
            this.scheduledExecutor = new ScheduledThreadPoolExecutor(0, new ThreadFactory() {
                @Override
                public final Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, threadName);
                    thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public final void uncaughtException(Thread thread, Throwable th) {
                            LogHelper.logException(ThreadPoolManager.threadNamePrefix + StringDecoder._se_v1("").intern() + thread.getName(), th);
                        }
                    });
                    return thread;
                }
            });
        }
        return this.scheduledExecutor;
    }
}
