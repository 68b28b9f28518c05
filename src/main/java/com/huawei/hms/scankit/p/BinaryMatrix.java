/*
 * An adapter over ZXing's BitMatrix. It either wraps an existing matrix or unpacks a packed int
 * array into a new one; get, getWidth and getHeight forward to it.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.common.BitMatrix;

/**
 * A matrix of black (true) and white modules or pixels.
 */
public final class BinaryMatrix {
    public final BitMatrix matrix;

    public BinaryMatrix(BitMatrix matrix) {
        this.matrix = matrix;
    }

    // Bits are packed 32 to an int, rowSize ints a row, lowest bit leftmost.
    public BinaryMatrix(int width, int height, int rowSize, int[] bits) {
        this.matrix = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Example: x = 37 in row y = 1 with rowSize 2 reads word bits[3] and tests bit 37
                // & 31 = 5. An array shorter than the indexes reached throws
                // ArrayIndexOutOfBoundsException.
                if (((bits[y * rowSize + x / 32] >>> (x & 31)) & 1) != 0) {
                    matrix.set(x, y);
                }
            }
        }
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
