package com.huawei.hms.scankit.p;

/**
 * An image as the readers see it: black and white, from a binarizer.
 */
public class _a {
    protected final Za binarizer;
    private bb matrix;

    public _a(Za binarizer) {
        this.binarizer = binarizer;
    }

    public bb b() throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException {
        if (matrix == null) {
            matrix = binarizer.a();
        }
        return matrix;
    }
}
