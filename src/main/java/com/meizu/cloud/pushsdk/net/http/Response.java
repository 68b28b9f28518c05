/*
 * Wraps an OkHttp response body without reading it, so the holder of this object is responsible
 * for reading and closing the body.
 */
package com.meizu.cloud.pushsdk.net.http;

import okhttp3.ResponseBody;

/**
 * An answer of the server whose body is still open.
 */
public class Response {
    private final ResponseBody body;

    public Response(ResponseBody body) {
        this.body = body;
    }

    public ResponseBody body() {
        return body;
    }
}
