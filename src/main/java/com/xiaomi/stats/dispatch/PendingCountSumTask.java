/*
 * A scheduled task that, when run, sums the counts of pending CountEvents and, only if that sum is
 * above zero, submits a FlushCountEventsRunnable to the manager's single-thread executor.
 */
package com.xiaomi.stats.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.TaskScheduler;

final class PendingCountSumTask extends TaskScheduler.Task {
    final StatsManager manager;
    public PendingCountSumTask(StatsManager statsManager) {
        this.manager = statsManager;
    }

    @Override
    public final String getId() {
        return StringDecoder._se_v1("") .intern();
    }

    @Override
    public final void run() {
        if (StatsManager.getPendingCountSum(this.manager) > 0) {
            // 提交执行
            StatsManager.getExecutor(this.manager).execute(new FlushCountEventsRunnable(this));
        }
    }
}
