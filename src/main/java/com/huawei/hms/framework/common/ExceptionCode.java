/*
 * Classifies a failed request's exception into a small integer code by testing its type from the
 * most specific class to the least specific.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Error codes that reports give to the exception of a failed request.
 */
public class ExceptionCode {
    public static final int UNKNOWN = 0;
    public static final int TIMEOUT = 1;
    public static final int UNKNOWN_HOST = 2;
    public static final int SSL = 3;
    public static final int CONNECT = 4;
    public static final int IO = 5;

    public static int getErrorCodeFromException(Exception exception) {
        if (exception instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (exception instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (exception instanceof SSLException) {
            return SSL;
        }
        if (exception instanceof ConnectException) {
            return CONNECT;
        }
        // The order matters: SocketTimeoutException, UnknownHostException, SSLException and
        // ConnectException are all IOException subclasses, so testing IOException first would hide
        // them. Example: a ConnectException gives 4, a plain IOException 5, and an
        // IllegalStateException or null gives 0.
        return exception instanceof IOException ? IO : UNKNOWN;
    }
}
