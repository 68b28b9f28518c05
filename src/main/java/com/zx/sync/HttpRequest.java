/*
 * A fixed snapshot of a request taken from a Builder. The headers are copied at construction, so
 * later changes to the builder's map do not reach the request. The Builder has a setter only for
 * url; method, body, tag and headers are set through its public fields.
 */
package com.zx.sync;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * One request of the client's HTTP calls.
 */
public class HttpRequest {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final RequestBody body;
    public final String tag;

    public HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = new HashMap<>(builder.headers);
        this.body = builder.body;
        this.tag = builder.tag;
    }

    public static class Builder {
        public final HashMap<String, String> headers = new HashMap<>();
        public String url;
        public String method;
        public RequestBody body;
        public String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
