/*
 * Holds references to the sampled matrix, its corners and its points, exactly as they were passed
 * in.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.p.BinaryMatrix;

/**
 * A located matrix code: its sampled modules, its four corners, its size in modules and its finder points.
 */
public final class DetectedCode {
    private final BinaryMatrix bits;
    private final ImagePoint[] corners;
    private final ImagePoint[] points;

    public DetectedCode(BinaryMatrix bits, ImagePoint[] corners, ImagePoint[] points) {
        this.bits = bits;
        this.corners = corners;
        this.points = points;
    }

    public BinaryMatrix getBits() {
        return bits;
    }

    public ImagePoint[] getCorners() {
        return corners;
    }

    /**
     * Reports only the width of bits and ignores the height; a 21 by 21 matrix gives 21. A null
     * bits makes this throw NullPointerException.
     */
    public int getDimension() {
        return bits.getWidth();
    }

    public ImagePoint[] getPoints() {
        return points;
    }
}
