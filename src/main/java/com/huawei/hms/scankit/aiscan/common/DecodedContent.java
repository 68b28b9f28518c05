/*
 * Getters return the stored references as they were given, so the byte array is shared with
 * whoever built this object and can still change through that reference.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A decoded matrix code: its text, its raw bytes, and what else the decoder learnt (may be null).
 */
public final class DecodedContent {
    private final String text;
    private final byte[] rawBytes;
    private final Object other;

    public DecodedContent(String text, byte[] rawBytes, Object other) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.other = other;
    }

    public Object getOther() {
        return other;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public String getText() {
        return text;
    }
}
