/*
 * Adds nothing to the ZXing DefaultPlacement; callers run place and then read modules through
 * getBit.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;

/**
 * Places the codewords of a Data Matrix symbol into its data region.
 */
public final class CodewordMatrix extends DefaultPlacement {
    public CodewordMatrix(String codewords, int columns, int rows) {
        super(codewords, columns, rows);
    }
}
