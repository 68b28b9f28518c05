package com.huawei.hms.scankit.aiscan.common;

import java.util.Arrays;

public final class x extends RawScanResult {
    public x(String text, byte[] rawBytes, z[] points, BarcodeFormat format) {
        super(text, rawBytes, points, format);
    }

    public String i() {
        return getText();
    }

    public byte[] g() {
        return getRawBytes();
    }

    public z[] h() {
        return (z[]) resultPoints;
    }

    public BarcodeFormat b() {
        return getFormat();
    }

    // Appends more points to the result.
    public void b(z[] points) {
        z[] old = h();
        if (old == null) {
            resultPoints = points;
        } else if (points != null && points.length > 0) {
            z[] all = Arrays.copyOf(old, old.length + points.length);
            System.arraycopy(points, 0, all, old.length, points.length);
            resultPoints = all;
        }
    }
}
