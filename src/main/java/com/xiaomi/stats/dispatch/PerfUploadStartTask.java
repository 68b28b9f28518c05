package com.xiaomi.stats.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.PerfUploadJob;
import com.xiaomi.push.TaskScheduler;

// Runs the upload job once, on the manager's executor.
final class PerfUploadStartTask extends TaskScheduler.Task {
    private final StatsManager manager;
    private final PerfUploadJob job;

    PerfUploadStartTask(StatsManager manager, PerfUploadJob job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public final String getId() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public final void run() {
        StatsManager.getExecutor(this.manager).execute(this.job);
    }
}
