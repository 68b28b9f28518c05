package com.huawei.hms.scankit.support;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Data Matrix high-level encoding: the text as codewords, switching between the encodation modes.
 */
public final class TextEncoder {
    private TextEncoder() {
    }

    public static String encode(String text, CharsetSetting shape, SymbolSize minSize, SymbolSize maxSize) {
        // CharsetSetting is mapped to SymbolShapeHint by ordinal, so both enums must list their
        // constants in the same order. A null size leaves that bound open, and each SymbolSize x
        // becomes the Dimension width.
        return HighLevelEncoder.encodeHighLevel(text, SymbolShapeHint.values()[shape.ordinal()],
                minSize == null ? null : new Dimension(minSize.getX(), minSize.getY()),
                maxSize == null ? null : new Dimension(maxSize.getX(), maxSize.getY()));
    }
}
