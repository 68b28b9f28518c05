// Stand-in for Play services' ApiException (AAR only): an exception carrying a Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        super(status.statusMessage);
        this.status = status;
    }

    public int getStatusCode() {
        return status.statusCode;
    }
}
