/*
 * Runs tasks on one shared background thread, either after a delay or at a fixed rate. Each task's
 * ScheduledFuture is kept under the task's id so it can be checked or cancelled later. Every
 * method that touches the map is synchronized on the scheduler. Because there is only one thread,
 * tasks never run at the same time, and a slow task delays the rest.
 */
package com.xiaomi.push;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks after a delay or repeatedly, on one thread; a task is known by its id.
 */
public final class TaskScheduler {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built scheduler.
     */
    private static volatile TaskScheduler instance;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * One future per id; a later schedule replaces the stored one.
     */
    private final HashMap<String, ScheduledFuture<?>> scheduled = new HashMap<>();

    public abstract static class Task implements Runnable {
        public abstract String getId();
    }

    private TaskScheduler() {
    }

    /**
     * The context is not used; every caller gets the same scheduler.
     */
    public static TaskScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public synchronized void schedule(Task task, int delaySeconds) {
        scheduled.put(task.getId(), executor.schedule(task, delaySeconds, TimeUnit.SECONDS));
    }

    // False when a task with this id is still scheduled.
    public synchronized boolean scheduleRepeating(Task task, int periodSeconds, int delaySeconds) {
        ScheduledFuture<?> current = scheduled.get(task.getId());
        // A repeating future is done only after it is cancelled or after a run throws, so a live
        // repeating task blocks rescheduling, while a finished one-shot task does not.
        if (current != null && !current.isDone()) {
            return false;
        }
        // periodSeconds must be above 0, or scheduleAtFixedRate throws IllegalArgumentException;
        // runs that fall behind never overlap.
        scheduled.put(task.getId(), executor.scheduleAtFixedRate(task, delaySeconds, periodSeconds, TimeUnit.SECONDS));
        return true;
    }

    public synchronized void cancel(String id) {
        ScheduledFuture<?> current = scheduled.remove(id);
        if (current != null) {
            // false lets a run already in progress finish; only later runs are stopped.
            current.cancel(false);
        }
    }
}
