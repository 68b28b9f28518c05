/*
 * The constructor is private. The two getInstance factories return fresh instances, one with a
 * null message and one with the given message.
 */
package com.huawei.hms.scankit.aiscan.common;

public final class ScanException extends ReaderException {
    private ScanException(String message) {
        super(message);
    }

    public static ScanException getInstance() {
        return new ScanException(null);
    }

    public static ScanException getInstance(String message) {
        return new ScanException(message);
    }
}
