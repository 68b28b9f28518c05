package com.huawei.hms.framework.network.grs.e;

/**
 * State of a cached entry, as GrsStorageProvider reports it: 1 valid, 2 expired, 0 not cached.
 */
public class b {
    private int a;

    public void a(int status) {
        a = status;
    }

    public int a() {
        return a;
    }
}
