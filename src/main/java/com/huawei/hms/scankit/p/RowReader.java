/*
 * Base for readers that decode a one-dimensional barcode from a single image row, plus helpers
 * that bridge to zxing row readers. decodeWith copies the row into a zxing BitArray, runs the
 * reader, and converts the zxing Result into a ReadResult; zxing failures become
 * CodeNotFoundException.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.aiscan.common.ImagePoint;

import java.util.Map;

/**
 * Reads a one-dimensional code from one row of an image.
 */
public abstract class RowReader {
    /**
     * Implementations either return a result for the row or throw CodeNotFoundException.
     */
    public abstract ReadResult decodeRow(int rowNumber, ImageRow row, Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException;

    // Runs a row reader of the zxing library over the row.
    static ReadResult decodeWith(OneDReader reader, int rowNumber, ImageRow row, Map<com.google.zxing.DecodeHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        // Only set bits are written; the new BitArray starts with every bit clear.
        BitArray bits = new BitArray(row.size());
        for (int i = 0; i < row.size(); i++) {
            if (row.get(i)) {
                bits.set(i);
            }
        }
        try {
            Result result = reader.decodeRow(rowNumber, bits, hints);
            // Formats are mapped by enum constant name. A zxing format with no same-named constant
            // in this BarcodeFormat makes valueOf throw IllegalArgumentException, which the catch
            // does not handle.
            return toResult(result.getText(), result.getRawBytes(), result.getResultPoints(),
                    BarcodeFormat.valueOf(result.getBarcodeFormat().name()));
        } catch (ReaderException e) {
            throw com.huawei.hms.scankit.aiscan.common.CodeNotFoundException.getInstance();
        }
    }

    /**
     * Adapts an already decoded raw result to a ReadResult, keeping its format as it is.
     */
    static ReadResult toResult(RawScanResult result) {
        return toResult(result.getText(), result.getRawBytes(), result.getResultPoints(), result.getFormat());
    }

    /**
     * Copies each zxing point into a new ImagePoint, keeping order and count.
     */
    private static ReadResult toResult(String text, byte[] rawBytes, ResultPoint[] points, BarcodeFormat format) {
        ImagePoint[] found = new ImagePoint[points.length];
        for (int i = 0; i < points.length; i++) {
            found[i] = new ImagePoint(points[i].getX(), points[i].getY());
        }
        return new ReadResult(text, rawBytes, found, format);
    }
}
