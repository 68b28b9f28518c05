/*
 * Four shared executors, one each for io, cpu, net and disk work, each running its queued tasks
 * one at a time on its own thread. Tasks are wrapped so that an exception is logged instead of
 * escaping, and a task rejected by a full queue is logged and dropped.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static TaskExecutor ioExecutor = new TaskExecutor();

    public static TaskExecutor cpuExecutor = new TaskExecutor();

    public static TaskExecutor netExecutor = new TaskExecutor();

    public static TaskExecutor diskExecutor = new TaskExecutor();

    public ThreadPoolExecutor executor;

    public TaskExecutor() {
        // With core size 0, max 1 and a bounded queue, a task is queued first and a single worker
        // is started when none exists, so tasks run in submission order. The worker exits after 60
        // s idle, and once 5000 tasks are waiting, further submissions are rejected.
        executor = new ThreadPoolExecutor(0, 1, 60 * 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(5000));
    }

    public void execute(BackgroundTask task) {
        try {
            // BackgroundTask is passed where a Runnable is expected, so it must be a Runnable.
            executor.execute(new SafeRunnable(task));
        } catch (RejectedExecutionException ex) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static class SafeRunnable implements Runnable {
        public Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // A null task is skipped silently.
            if (task != null) {
                try {
                    task.run();
                } catch (Exception e) {
                    Logger2.warn(
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                }
            }
        }
    }
}
