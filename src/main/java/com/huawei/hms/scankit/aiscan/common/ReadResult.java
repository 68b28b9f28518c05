/*
 * A RawScanResult whose points are always ImagePoint arrays, with short accessor names.
 */
package com.huawei.hms.scankit.aiscan.common;

import java.util.Arrays;

public final class ReadResult extends RawScanResult {
    public ReadResult(String text, byte[] rawBytes, ImagePoint[] points, BarcodeFormat format) {
        super(text, rawBytes, points, format);
    }

    public String text() {
        return getText();
    }

    public byte[] rawBytes() {
        return getRawBytes();
    }

    public ImagePoint[] points() {
        // The cast holds because both the constructor and addResultPoints store only ImagePoint
        // arrays.
        return (ImagePoint[]) resultPoints;
    }

    public BarcodeFormat format() {
        return getFormat();
    }

    // Appends more points to the result.
    public void addResultPoints(ImagePoint[] points) {
        ImagePoint[] old = points();
        // With no earlier points, the new array is adopted as it is, even when it is null or
        // empty.
        if (old == null) {
            resultPoints = points;
        } else if (points != null && points.length > 0) {
            // Example: 3 old points plus 2 new ones give a new array of 5, with the new points at
            // indexes 3 and 4. Null or empty input leaves the points unchanged.
            ImagePoint[] all = Arrays.copyOf(old, old.length + points.length);
            System.arraycopy(points, 0, all, old.length, points.length);
            resultPoints = all;
        }
    }
}
