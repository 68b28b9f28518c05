/*
 * Only getInstance creates it, and each call returns a new instance with a null message.
 */
package com.huawei.hms.scankit.aiscan.common;

public final class ScanKitException extends ReaderException {
    private ScanKitException() {
        super(null);
    }

    public static ScanKitException getInstance() {
        return new ScanKitException();
    }
}
