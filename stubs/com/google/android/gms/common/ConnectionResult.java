// Stand-in for Play services' ConnectionResult (AAR only): a status code with its resolution and message.
package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * A status code with optional resolution and message, where code 0 is success; unlike Play
 * services' class, this stub is not parcelable.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;

    public final int statusCode;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionResult(int statusCode) {
        this(statusCode, null, null);
    }

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        this(statusCode, resolution, null);
    }

    public ConnectionResult(int statusCode, PendingIntent resolution, String message) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
