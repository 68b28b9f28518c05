/*
 * Singleton that forwards one named event to ScanLauncher for slot 1 and then for slot 0, passing
 * the same map instance to both calls.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ScanLauncher;

import java.util.LinkedHashMap;

/**
 * Sends the scan reports to both report slots.
 */
public final class DualSlotReporter {
    private static final DualSlotReporter INSTANCE = new DualSlotReporter();

    private DualSlotReporter() {
    }

    public static DualSlotReporter getInstance() {
        return INSTANCE;
    }

    public void report(String name, LinkedHashMap<String, String> content) {
        ScanLauncher.instance.reportEvent(1, name, content);
        ScanLauncher.instance.reportEvent(0, name, content);
    }
}
