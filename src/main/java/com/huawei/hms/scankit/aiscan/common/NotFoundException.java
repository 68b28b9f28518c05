/*
 * Made only through getNotFoundInstance, which returns a fresh DecodeException subtype with a null
 * message.
 */
package com.huawei.hms.scankit.aiscan.common;

public final class NotFoundException extends DecodeException {
    private NotFoundException() {
        super(null);
    }

    public static NotFoundException getNotFoundInstance() {
        return new NotFoundException();
    }
}
