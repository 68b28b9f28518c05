/*
 * Wraps the BitMatrix of a written Aztec code so callers of ByteEncoder read its modules through
 * getMatrix.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.common.BitMatrix;

/**
 * The modules of a written Aztec code.
 */
public final class BitMatrixSource {
    private final BitMatrix matrix;

    BitMatrixSource(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public BitMatrix getMatrix() {
        return matrix;
    }
}
