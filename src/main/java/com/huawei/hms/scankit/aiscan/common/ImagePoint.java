/*
 * A final ResultPoint subtype whose x() and y() forward to getX and getY.
 */
package com.huawei.hms.scankit.aiscan.common;

public final class ImagePoint extends ScanPoint {
    public ImagePoint(float x, float y) {
        super(x, y);
    }

    public float x() {
        return getX();
    }

    public float y() {
        return getY();
    }
}
