package com.huawei.hms.scankit.p;

import com.google.zxing.common.BitMatrix;

/**
 * A matrix of black (true) and white modules or pixels.
 */
public final class bb {
    public final BitMatrix a;

    public bb(BitMatrix matrix) {
        this.a = matrix;
    }

    // Bits are packed 32 to an int, rowSize ints a row, lowest bit leftmost.
    public bb(int width, int height, int rowSize, int[] bits) {
        this.a = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (((bits[y * rowSize + x / 32] >>> (x & 31)) & 1) != 0) {
                    a.set(x, y);
                }
            }
        }
    }

    public int b() {
        return a.getHeight();
    }

    public int d() {
        return a.getWidth();
    }

    public boolean b(int x, int y) {
        return a.get(x, y);
    }
}
