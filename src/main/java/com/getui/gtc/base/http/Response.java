/*
 * Immutable response holding the request, status, message and a body already read into memory.
 * newBuilder copies it so an interceptor can swap the body; the crypt interceptor does this after
 * decrypting.
 */
package com.getui.gtc.base.http;

import java.io.Closeable;

public final class Response implements Closeable {

    private final Request request;
    private final int code;
    private final String message;
    private final ResponseBody body;

    Response(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.body = builder.body;
    }

    public int code() {
        return code;
    }

    public ResponseBody body() {
        return body;
    }

    /**
     * Returns null when no body was set; Call.send always sets one, though it may be empty.
     */
    public byte[] getBody() {
        return body != null ? body.bytes() : null;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * There is nothing to release: the body is a byte array, so close does no work.
     */
    @Override
    public void close() {
    }

    public static final class Builder {
        Request request;
        int code;
        String message;
        ResponseBody body;

        public Builder() {
        }

        /**
         * Copies references, so the new response shares the request and, until it is replaced, the
         * body.
         */
        Builder(Response response) {
            this.request = response.request;
            this.code = response.code;
            this.message = response.message;
            this.body = response.body;
        }

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
