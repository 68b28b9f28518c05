package com.huawei.hms.scankit.support;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Adds the Reed-Solomon error correction codewords of the symbol to the data codewords.
 */
public final class Symbolizer {
    private Symbolizer() {
    }

    public static String encode(String codewords, Version version) {
        // Equal width and height, margins included, select a square symbol; anything else selects
        // a rectangle.
        SymbolShapeHint shape = version.getHeightWithMargin() == version.getWidthWithMargin()
                ? SymbolShapeHint.FORCE_SQUARE : SymbolShapeHint.FORCE_RECTANGLE;
        // Passing true as the last argument makes SymbolInfo.lookup throw when no symbol of that
        // shape fits the data capacity, instead of returning null.
        return ErrorCorrection.encodeECC200(codewords,
                SymbolInfo.lookup(version.getDataCapacity(), shape, null, null, true));
    }
}
