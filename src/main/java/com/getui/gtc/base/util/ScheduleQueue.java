package com.getui.gtc.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 单线程任务队列，按加入顺序执行
 */
public final class ScheduleQueue {

    private static final ScheduleQueue INSTANCE = new ScheduleQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, ScheduleQueue.class.getSimpleName());
            thread.setDaemon(true);
            return thread;
        }
    });

    private ScheduleQueue() {
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
