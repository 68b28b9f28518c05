/*
 * A ResultPoint subtype that adds nothing but a public constructor taking x and y.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.ResultPoint;

public class ScanPoint extends ResultPoint {
    public ScanPoint(float x, float y) {
        super(x, y);
    }
}
