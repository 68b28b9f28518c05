/*
 * Static wrappers that pass a tag and a message, or a format with its arguments, unchanged to
 * Logger2; the private constructor keeps the class from being instantiated.
 */
package com.huawei.hms.scankit.support;

/**
 * Log of the analytics part: a formatted verbose line, info and warnings.
 */
public final class AnalyticsLog {
    private AnalyticsLog() {
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        Logger2.verboseFormat(tag, format, args);
    }

    public static void info(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void warn(String tag, String message) {
        Logger2.warn(tag, message);
    }
}
