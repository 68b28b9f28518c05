/*
 * When run, flushes the pending count events of the manager held by the given PendingCountSumTask.
 */
package com.xiaomi.stats.dispatch;

final class FlushCountEventsRunnable implements Runnable {
    private final PendingCountSumTask task;

    FlushCountEventsRunnable(PendingCountSumTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        StatsManager.flushPendingCountEvents(this.task.manager);
    }
}
