/*
 * Immutable HTTP request set through Builder. newBuilder copies every field into a fresh builder,
 * so an interceptor can change one field without touching the original; the crypt interceptor does
 * this with the body.
 */
package com.getui.gtc.base.http;

/**
 * 请求：method 为空时无请求体用 GET，有请求体用 POST
 */
public final class Request {

    private final String url;
    private final String method;
    /**
     * Read by LoggerInterceptor, which tests only bit 0.
     */
    private final int logFlags;
    private final Object tag;
    private final RequestBody body;
    /**
     * Call.execute appends it after the client's interceptors, so it is the last step before
     * sending.
     */
    private final Interceptor cryptInterceptor;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.logFlags = builder.logFlags;
        this.tag = builder.tag;
        this.body = builder.body;
        this.cryptInterceptor = builder.cryptInterceptor;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    /**
     * @return 1 时不记录响应内容
     */
    public int logFlags() {
        return logFlags;
    }

    public Object tag() {
        return tag;
    }

    public RequestBody body() {
        return body;
    }

    public Interceptor cryptInterceptor() {
        return cryptInterceptor;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // For example, method "POST" and url u give "POST u"; a null method prints as "null".
        return method + ' ' + url;
    }

    public static final class Builder {
        String url;
        String method;
        int logFlags;
        Object tag;
        RequestBody body;
        Interceptor cryptInterceptor;

        public Builder() {
        }

        /**
         * Copies references, so the new builder shares the same body and tag objects.
         */
        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.logFlags = request.logFlags;
            this.tag = request.tag;
            this.body = request.body;
            this.cryptInterceptor = request.cryptInterceptor;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder logFlags(int logFlags) {
            this.logFlags = logFlags;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        /**
         * The builder's current values are copied, so the builder can keep changing without
         * affecting requests already built.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
