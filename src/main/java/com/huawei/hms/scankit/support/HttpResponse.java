/*
 * Immutable pair of status code and body; body has no getter and is read directly from within the
 * package.
 */
package com.huawei.hms.scankit.support;

/**
 * Status code (or a negative code of the failure before one came) and body of an HTTP exchange.
 */
public final class HttpResponse {
    private final int code;
    final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }
}
