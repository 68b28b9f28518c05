/*
 * The checked root of the reader exceptions; it carries only a message, which may be null.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A reader found no code, or could not decode the one it found.
 */
public class ReaderException extends Exception {
    public ReaderException(String message) {
        super(message);
    }
}
