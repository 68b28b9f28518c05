/*
 * Starts a StringBuilder seeded with the given text for callers to append to.
 */
package com.huawei.hms.scankit.support;

public final class LogMessageBuilder {
    private LogMessageBuilder() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
