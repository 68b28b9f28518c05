/*
 * Defers adding one timed event to a manager: the manager and event are captured at construction
 * and passed to StatsManager.enqueueTimedEvent only when run.
 */
package com.xiaomi.stats.dispatch;

import com.xiaomi.stats.upload.TimedEvent;

final class EnqueueTimedEventRunnable implements Runnable {
    private final StatsManager manager;
    private final TimedEvent event;

    EnqueueTimedEventRunnable(StatsManager manager, TimedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public final void run() {
        StatsManager.enqueueTimedEvent(this.manager, this.event);
    }
}
