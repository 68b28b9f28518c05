package com.huawei.hms.scankit.aiscan.common;

/**
 * A row or matrix reader found nothing.
 */
public final class a extends DecodeException {
    private a() {
        super(null);
    }

    public static a a() {
        return new a();
    }
}
