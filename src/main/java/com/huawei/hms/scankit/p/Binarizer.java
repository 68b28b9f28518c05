/*
 * An abstract base that keeps the LuminanceImage it converts. Subclasses build the black matrix
 * and return a binarizer for another source from createBinarizer.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

/**
 * Turns the luminance of an image into black and white.
 */
public abstract class Binarizer {
    private final LuminanceImage source;

    protected Binarizer(LuminanceImage source) {
        this.source = source;
    }

    public final LuminanceImage getLuminanceSource() {
        return source;
    }

    public abstract BinaryMatrix getBlackMatrix() throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException;

    public abstract Binarizer createBinarizer(LuminanceImage source);
}
