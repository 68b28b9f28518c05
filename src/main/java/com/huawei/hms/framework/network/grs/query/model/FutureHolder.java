/*
 * Pairs a Future with the monotonic time it was wrapped. isValid measures the age with
 * elapsedRealtime, so changing the clock cannot extend or shorten the window.
 */
package com.huawei.hms.framework.network.grs.query.model;

import android.os.SystemClock;

import java.util.concurrent.Future;

/**
 * A running server query that later lookups of the same parameters share for five minutes.
 */
public class FutureHolder {
    private static final long MAX_AGE_MS = 300000L;
    private final Future future;
    private final long createTime = SystemClock.elapsedRealtime();

    public FutureHolder(Future future) {
        this.future = future;
    }

    public Future getFuture() {
        return future;
    }

    public boolean isValid() {
        // The boundary is inclusive: an age of exactly 300000 ms still counts as valid.
        return SystemClock.elapsedRealtime() - createTime <= MAX_AGE_MS;
    }
}
