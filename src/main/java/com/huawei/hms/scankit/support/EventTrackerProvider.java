/*
 * Holds the most recent tracker passed to track. The field is volatile, so the tracker is visible
 * across threads, and create returns that same object, or null before any track call.
 */
package com.huawei.hms.scankit.support;

/**
 * Holds the tracker that the last started analytics instance made.
 */
public final class EventTrackerProvider {
    public static final EventTrackerProvider instance = new EventTrackerProvider();
    private volatile EventTracker tracker;

    private EventTrackerProvider() {
    }

    public void track(EventTracker eventTracker) {
        this.tracker = eventTracker;
    }

    public EventTracker create() {
        return tracker;
    }
}
