package com.huawei.hms.scankit.support;

/**
 * Log of the analytics part: a formatted verbose line, info and warnings.
 */
public final class T {
    private T() {
    }

    public static void a(String tag, String format, Object... args) {
        Logger2.verboseFormat(tag, format, args);
    }

    public static void b(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void c(String tag, String message) {
        Logger2.warn(tag, message);
    }
}
