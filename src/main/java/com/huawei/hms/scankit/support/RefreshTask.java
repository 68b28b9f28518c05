/*
 * Timer task that sets a report batch's scheduled flag and then asks the batch to flush its
 * pending reports.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.scankit.util.LogUtil;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final BatchScanReporter.ReportBatch worker;

    public RefreshTask(BatchScanReporter.ReportBatch reportBatch) {
        this.worker = reportBatch;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        try {
            BatchScanReporter.ReportBatch.setFlushScheduled(this.worker, true);
            BatchScanReporter.ReportBatch.flushNow(this.worker);
        } catch (Exception e) {
            LogUtil.error(BatchScanReporter.ReportBatch.getTag(this.worker), H299b8be0._se_v1("").intern());
        }
    }
}
