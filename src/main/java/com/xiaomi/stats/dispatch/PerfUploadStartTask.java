/*
 * Adds no behaviour to EventUploadStartTask; it only narrows the job it accepts to a
 * PerfUploadJob.
 */
package com.xiaomi.stats.dispatch;

import com.xiaomi.push.PerfUploadJob;

// Runs the count upload job once, on the manager's executor.
final class PerfUploadStartTask extends EventUploadStartTask {
    PerfUploadStartTask(StatsManager manager, PerfUploadJob job) {
        super(manager, job);
    }
}
