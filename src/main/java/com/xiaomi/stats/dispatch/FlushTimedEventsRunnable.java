/*
 * When run, flushes the pending timed events of the manager held by the given
 * PendingCountEventsTask.
 */
package com.xiaomi.stats.dispatch;

final class FlushTimedEventsRunnable implements Runnable {
    private final PendingCountEventsTask task;

    FlushTimedEventsRunnable(PendingCountEventsTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        StatsManager.flushPendingTimedEvents(this.task.manager);
    }
}
