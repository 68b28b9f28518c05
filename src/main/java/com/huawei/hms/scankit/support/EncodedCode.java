/*
 * Holds the module matrix of a written QR code; getMatrix returns the stored instance itself, not
 * a copy.
 */
package com.huawei.hms.scankit.support;

/**
 * The modules of a written QR code.
 */
public final class EncodedCode {
    private final ByteCellMatrix matrix;

    EncodedCode(ByteCellMatrix matrix) {
        this.matrix = matrix;
    }

    public ByteCellMatrix getMatrix() {
        return matrix;
    }
}
