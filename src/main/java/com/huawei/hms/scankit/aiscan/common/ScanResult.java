/*
 * A RawScanResult with two public final additions, a bit count and a timestamp, both stored
 * without checks.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.ResultPoint;

public final class ScanResult extends RawScanResult {
    public final int numBits;
    public final long timestamp;

    public ScanResult(String text, byte[] rawBytes, int numBits, ResultPoint[] resultPoints, BarcodeFormat format,
                      long timestamp) {
        super(text, rawBytes, resultPoints, format);
        this.numBits = numBits;
        this.timestamp = timestamp;
    }
}
