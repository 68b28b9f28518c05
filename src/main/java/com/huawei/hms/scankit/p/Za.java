package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

/**
 * Turns the luminance of an image into black and white.
 */
public abstract class Za {
    private final LuminanceImage source;

    protected Za(LuminanceImage source) {
        this.source = source;
    }

    public final LuminanceImage c() {
        return source;
    }

    public abstract bb a() throws com.huawei.hms.scankit.aiscan.common.CodeNotFoundException;

    public abstract Za a(LuminanceImage source);
}
