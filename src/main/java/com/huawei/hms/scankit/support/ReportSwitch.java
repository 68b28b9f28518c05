/*
 * Holds one on/off flag in a single shared instance. The flag starts off and is volatile, so a
 * change made on one thread is seen by the next isEnabled call on any other.
 */
package com.huawei.hms.scankit.support;

/**
 * Whether the analytics part is started and may record and send.
 */
public final class ReportSwitch {
    public static final ReportSwitch instance = new ReportSwitch();
    private volatile boolean enabled;

    private ReportSwitch() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
