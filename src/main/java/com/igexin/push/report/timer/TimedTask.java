/*
 * ReportManager records activity through setLastActiveTime and calls run only when isDue is true.
 */
package com.igexin.push.report.timer;

// A report the ReportManager runs when it is due.
public interface TimedTask {
    void setLastActiveTime(long lastActiveTime);

    void run();

    boolean isDue();
}
