/*
 * Keeps one lazily created EventTracker from EventTrackerProvider and gates all reporting on
 * ReportSwitch; only events 0 and 1 reach the tracker, and others are just logged.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

public abstract class EventTrackerHolder {
    public static EventTracker instance;

    /**
     * Creation happens under the class lock; if the provider returns null, instance stays null and
     * the next call tries again.
     */
    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = EventTrackerProvider.instance.create();
        }
        return instance;
    }

    public static void reportExit() {
        if (getInstance() != null && ReportSwitch.instance.isEnabled()) {
            instance.reportCode(-1);
        }
    }

    public static void report(int event, String msg, LinkedHashMap<String, String> bundle) {
        if (getInstance() != null && ReportSwitch.instance.isEnabled()) {
            if (event != 1 && event != 0) {
                Logger2.verbose(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + event);
            } else {
                instance.reportEvent(event, msg, bundle);
            }
        }
    }
}
