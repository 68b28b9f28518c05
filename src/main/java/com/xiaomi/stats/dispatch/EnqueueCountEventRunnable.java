/*
 * Defers adding one count event to a manager: the manager and event are captured at construction
 * and passed to StatsManager.enqueueCountEvent only when run.
 */
package com.xiaomi.stats.dispatch;

import com.xiaomi.stats.upload.CountEvent;

final class EnqueueCountEventRunnable implements Runnable {
    private final StatsManager manager;
    private final CountEvent event;

    EnqueueCountEventRunnable(StatsManager manager, CountEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public final void run() {
        StatsManager.enqueueCountEvent(this.manager, this.event);
    }
}
