package com.huawei.hms.scankit.support;

/**
 * The modules of a written QR code.
 */
public final class EncodedCode {
    private final BitMatrix2 matrix;

    EncodedCode(BitMatrix2 matrix) {
        this.matrix = matrix;
    }

    public BitMatrix2 getMatrix() {
        return matrix;
    }
}
