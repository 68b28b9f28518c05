// Stand-in for Play services' cloud messaging request exception (AAR only, obfuscated name): an error code and message.
package com.google.android.gms.cloudmessaging;

public final class zzt extends Exception {
    public final int errorCode;

    public zzt(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
