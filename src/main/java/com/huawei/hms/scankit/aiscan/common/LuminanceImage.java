/*
 * Stores a luminance array with its size, where a() returns the height and c() the width. The
 * constructor checks nothing, so the array length need not equal width times height.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Luminance of a grey image, one byte a pixel, row after row.
 */
public final class LuminanceImage {
    private final byte[] luminances;
    private final int width;
    private final int height;

    public LuminanceImage(byte[] luminances, int width, int height) {
        this.luminances = luminances;
        this.width = width;
        this.height = height;
    }

    public int a() {
        return height;
    }

    public byte[] getLuminances() {
        return luminances;
    }

    public int c() {
        return width;
    }
}
