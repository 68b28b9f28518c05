/*
 * Takes the status code and body from the OkHttp response once, while header looks up the kept
 * response on each call. The body is neither read nor closed here.
 */
package com.zx.sync;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The answer to a request: status code, body and headers.
 */
public class HttpResponse {
    public final int code;
    public final ResponseBody body;
    private final Response response;

    public HttpResponse(Response response) {
        this.response = response;
        this.code = response.code();
        this.body = response.body();
    }

    public String header(String name) {
        return response.header(name);
    }
}
