/*
 * Each time the timer fires, it asks ScanLauncher to refresh, unless the report manager says
 * reporting is off; a tick while reporting is off does nothing.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ScanLauncher;

import java.util.TimerTask;

/**
 * While a scan runs, sends the recorded reports every few seconds.
 */
final class PeriodicTask extends TimerTask {
    @Override
    public void run() {
        if (!ReportManager.getInstance().isReportDisabled()) {
            ScanLauncher.instance.refresh();
        }
    }
}
