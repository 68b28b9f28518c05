/*
 * The constructor is private, so getInstance is the only way to make one; each call returns a new
 * instance with a null message.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A row or matrix reader found nothing.
 */
public final class CodeNotFoundException extends DecodeException {
    private CodeNotFoundException() {
        super(null);
    }

    public static CodeNotFoundException getInstance() {
        return new CodeNotFoundException();
    }
}
