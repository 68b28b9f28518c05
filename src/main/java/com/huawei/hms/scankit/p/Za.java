package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.m;

/**
 * Turns the luminance of an image into black and white.
 */
public abstract class Za {
    private final m source;

    protected Za(m source) {
        this.source = source;
    }

    public final m c() {
        return source;
    }

    public abstract bb a() throws com.huawei.hms.scankit.aiscan.common.a;

    public abstract Za a(m source);
}
