/*
 * Base of the not-found exceptions. getInstance returns a fresh instance with a null message.
 */
package com.huawei.hms.scankit.aiscan.common;

public class DecodeException extends ReaderException {
    public DecodeException(String message) {
        super(message);
    }

    public static DecodeException getInstance() {
        return new DecodeException(null);
    }
}
