/*
 * Delegates to ZXing's EAN13Writer; the returned array holds one entry per module, true for a bar.
 */
package com.huawei.hms.scankit.support;

/**
 * Writes EAN-13 codes of 12 digits (the check digit is added) or 13.
 */
public final class EAN13Writer extends BarcodeWriter {
    @Override
    public boolean[] encodeContents(String contents) {
        return new com.google.zxing.oned.EAN13Writer().encode(contents);
    }
}
