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
public abstract class gd {
    protected static final String[] f = new String[0];

    public abstract HmsScan b(ReadResult result);

    public static String a(ReadResult result) {
        return ResultParser.getResultText(result);
    }

    public static int a(BarcodeFormat format) {
        return ResultParser.toScanType(format);
    }

    public static Point[] a(ImagePoint[] points) {
        return ResultParser.toCornerPoints(points);
    }

    // Value of a hexadecimal digit, or -1.
    public static int a(char c) {
        return Character.digit(c, 16);
    }
}
