package com.huawei.hms.scankit.aiscan.common;

/**
 * A decoded matrix code: its text, its raw bytes, and what else the decoder learnt (may be null).
 */
public final class e {
    private final String text;
    private final byte[] rawBytes;
    private final Object other;

    public e(String text, byte[] rawBytes, Object other) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.other = other;
    }

    public Object b() {
        return other;
    }

    public byte[] c() {
        return rawBytes;
    }

    public String d() {
        return text;
    }
}
