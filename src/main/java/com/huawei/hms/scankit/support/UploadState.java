/*
 * Immutable pairing of one upload outcome with the number of records that took it; only code in
 * this package can create one, and others read it through the getters.
 */
package com.huawei.hms.scankit.support;

/**
 * How many records of a slot went which way.
 */
public final class UploadState {
    private final UploadStateType type;
    private final int count;

    UploadState(UploadStateType type, int count) {
        this.type = type;
        this.count = count;
    }

    public UploadStateType getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
