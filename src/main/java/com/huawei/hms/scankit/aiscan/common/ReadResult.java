package com.huawei.hms.scankit.aiscan.common;

import java.util.Arrays;

public final class ReadResult extends RawScanResult {
    public ReadResult(String text, byte[] rawBytes, ImagePoint[] points, BarcodeFormat format) {
        super(text, rawBytes, points, format);
    }

    public String i() {
        return getText();
    }

    public byte[] g() {
        return getRawBytes();
    }

    public ImagePoint[] h() {
        return (ImagePoint[]) resultPoints;
    }

    public BarcodeFormat b() {
        return getFormat();
    }

    // Appends more points to the result.
    public void addResultPoints(ImagePoint[] points) {
        ImagePoint[] old = h();
        if (old == null) {
            resultPoints = points;
        } else if (points != null && points.length > 0) {
            ImagePoint[] all = Arrays.copyOf(old, old.length + points.length);
            System.arraycopy(points, 0, all, old.length, points.length);
            resultPoints = all;
        }
    }
}
