/*
 * A scheduler task that does no upload work itself: when the scheduler runs it, it passes the
 * wrapped job to the executor that StatsManager.getExecutor returns for its manager, so the job
 * runs there.
 */
package com.xiaomi.stats.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.TaskScheduler;

// Runs the upload job once, on the manager's executor.
class EventUploadStartTask extends TaskScheduler.Task {
    private final StatsManager manager;
    private final TaskScheduler.Task job;

    EventUploadStartTask(StatsManager manager, TaskScheduler.Task job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public final String getId() {
        // The id comes from a fixed decoder call, not from the job or manager it wraps.
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public final void run() {
        StatsManager.getExecutor(this.manager).execute(this.job);
    }
}
