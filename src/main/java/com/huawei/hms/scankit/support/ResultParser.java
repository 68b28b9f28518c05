/*
 * Base of the parsers that each turn a RawScanResult into an HmsScan of one content form. It also
 * holds helpers they share: result text that is never null, the scan-type bit of a format, integer
 * corner points, and unescaping of field values.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Point;

import com.google.zxing.ResultPoint;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;

/**
 * Turns the text of a code into a scan of one content form, or null if the text is not of that form.
 */
public abstract class ResultParser {
    public abstract HmsScan parse(RawScanResult result);

    public static String getResultText(RawScanResult result) {
        String text = result.getText();
        return text == null ? "" : text;
    }

    // Scan type bit of the format; the 13 scan types follow the order of the formats.
    public static int toScanType(BarcodeFormat format) {
        // The format at ordinal 3 gives 1 << 3 = 8; ordinals 13 and up give FORMAT_UNKNOWN.
        return format.ordinal() < 13 ? 1 << format.ordinal() : HmsScanBase.FORMAT_UNKNOWN;
    }

    public static Point[] toCornerPoints(ResultPoint[] points) {
        if (points == null) {
            // Null points give an empty array, not null.
            return new Point[0];
        }
        Point[] corners = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            // The casts truncate toward zero, so x = 12.9 becomes 12.
            corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return corners;
    }

    // Removes the backslashes that escape field separators in a value.
    public static String decodeValue(String value) {
        int backslash = value.indexOf('\\');
        // Without a backslash, the same string object comes back, and no builder is made.
        if (backslash < 0) {
            return value;
        }
        StringBuilder result = new StringBuilder(value.length());
        boolean escaped = false;
        for (char c : value.toCharArray()) {
            // A backslash makes the next character literal, so a\;b becomes a;b and a\\b becomes
            // a\b. A lone trailing backslash is dropped.
            if (escaped || c != '\\') {
                result.append(c);
                escaped = false;
            } else {
                escaped = true;
            }
        }
        return result.toString();
    }

    public static String cleanText(String text) {
        // Strips only leading and trailing whitespace; a null text throws NullPointerException.
        return text.trim();
    }
}
