package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ScanLauncher;

import java.util.LinkedHashMap;

/**
 * Sends the scan reports to both report slots.
 */
public final class ReportManager2 {
    private static final ReportManager2 INSTANCE = new ReportManager2();

    private ReportManager2() {
    }

    public static ReportManager2 getInstance() {
        return INSTANCE;
    }

    public void report(String name, LinkedHashMap<String, String> content) {
        ScanLauncher.instance.reportEvent(1, name, content);
        ScanLauncher.instance.reportEvent(0, name, content);
    }
}
