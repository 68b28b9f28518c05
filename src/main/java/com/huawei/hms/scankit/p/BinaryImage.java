/*
 * Wraps a Binarizer and asks it for the black matrix only on first use.
 */
package com.huawei.hms.scankit.p;

/**
 * An image as the readers see it: black and white, from a binarizer.
 */
public class BinaryImage {
    protected final Binarizer binarizer;
    private BinaryMatrix matrix;

    public BinaryImage(Binarizer binarizer) {
        this.binarizer = binarizer;
    }

    public BinaryMatrix getBlackMatrix() throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        // Only a successful result is kept. If getBlackMatrix throws, matrix stays null and the
        // next call tries again.
        if (matrix == null) {
            matrix = binarizer.getBlackMatrix();
        }
        return matrix;
    }
}
