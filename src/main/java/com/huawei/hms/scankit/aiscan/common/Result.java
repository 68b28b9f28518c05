/*
 * A final RawScanResult that adds nothing; it is the return type of Reader.decode and takes plain
 * ResultPoint arrays.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.ResultPoint;

/**
 * What a {@link Reader} found.
 */
public final class Result extends RawScanResult {
    public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        super(text, rawBytes, resultPoints, format);
    }
}
