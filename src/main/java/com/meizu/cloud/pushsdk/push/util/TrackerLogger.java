/*
 * Gates the tracker's log output on a process-wide level that Tracker's constructor sets.
 */
package com.meizu.cloud.pushsdk.push.util;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * The tracker's log, written at the verbose level only.
 */
public class TrackerLogger {
    public static volatile LogLevel level;

    public static void log(String tag, String message, String detail) {
        if (level == LogLevel.VERBOSE) {
            // Message and detail are joined with no separator, so callers add their own.
            DebugLogger.i(tag, message + detail);
        }
    }
}
