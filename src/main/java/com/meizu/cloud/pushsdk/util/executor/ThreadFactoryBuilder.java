/*
 * A builder that records a name prefix and a priority, then gives a ThreadFactory that numbers its
 * threads from 1.
 */
package com.meizu.cloud.pushsdk.util.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of an executor: numbered names and a priority.
 */
public class ThreadFactoryBuilder {
    private String threadName;
    private int priority = Thread.NORM_PRIORITY;

    public ThreadFactoryBuilder setThreadName(String threadName) {
        this.threadName = threadName;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // The settings are copied when build runs, so later builder changes do not affect
        // factories already made.
        final String name = threadName;
        final int threadPriority = priority;
        // Each factory has its own counter, so two factories from the same builder both start at
        // 1.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // For example, the prefix push- gives push-1, then push-2; with no name set, the
                // prefix reads null.
                Thread thread = new Thread(runnable, name + count.incrementAndGet());
                // The priority must be between 1 and 10, or setPriority throws. The new thread is
                // a daemon only if the thread that creates it is one.
                thread.setPriority(threadPriority);
                return thread;
            }
        };
    }
}
