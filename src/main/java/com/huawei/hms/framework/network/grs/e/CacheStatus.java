/*
 * Out-parameter for cache lookups: the caller creates one, passes it in and reads the status
 * afterwards; a fresh instance holds 0.
 */
package com.huawei.hms.framework.network.grs.e;

/**
 * State of a cached entry, as GrsStorageProvider reports it: 1 valid, 2 expired, 0 not cached.
 */
public class CacheStatus {
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
