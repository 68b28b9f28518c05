/*
 * An immutable base for reader results, except for resultPoints, which subclasses may replace.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.ResultPoint;

/**
 * What a reader found: the text, its raw bytes, the points that locate the code, and its format.
 */
public class RawScanResult {
    private final String text;
    private final byte[] rawBytes;
    /**
     * Protected and non-final so that ReadResult can swap in a longer array when points are added.
     */
    protected ResultPoint[] resultPoints;
    private final BarcodeFormat format;

    public RawScanResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat getFormat() {
        return format;
    }
}
