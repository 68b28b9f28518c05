package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.scankit.util.LogUtil;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final ScanReporter2.ReportBatch worker;

    public RefreshTask(ScanReporter2.ReportBatch reportBatch) {
        this.worker = reportBatch;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        try {
            ScanReporter2.ReportBatch.setFlushScheduled(this.worker, true);
            ScanReporter2.ReportBatch.flushNow(this.worker);
        } catch (Exception e) {
            LogUtil.error(ScanReporter2.ReportBatch.getTag(this.worker), H299b8be0._se_v1("").intern());
        }
    }
}
