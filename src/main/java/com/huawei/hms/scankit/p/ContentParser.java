/*
 * Base for parsers that turn a ReadResult into an HmsScan, or null when the content does not fit.
 * The static helpers forward text, scan type and corner-point conversion to ResultParser, so every
 * subclass uses one mapping.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.aiscan.common.ImagePoint;
import com.huawei.hms.scankit.support.ResultParser;

/**
 * Turns a row or matrix reader's result into a scan of one content form, or null.
 */
public abstract class ContentParser {
    /**
     * A shared zero-length array, so subclasses need not allocate one.
     */
    protected static final String[] EMPTY_STRINGS = new String[0];

    public abstract HmsScan parse(ReadResult result);

    public static String getResultText(ReadResult result) {
        return ResultParser.getResultText(result);
    }

    public static int toScanType(BarcodeFormat format) {
        return ResultParser.toScanType(format);
    }

    public static Point[] toCornerPoints(ImagePoint[] points) {
        return ResultParser.toCornerPoints(points);
    }

    // Value of a hexadecimal digit, or -1.
    public static int hexDigitValue(char c) {
        // Accepts both letter cases: '7' gives 7, 'b' and 'B' give 11, and 'g' gives -1.
        return Character.digit(c, 16);
    }
}
