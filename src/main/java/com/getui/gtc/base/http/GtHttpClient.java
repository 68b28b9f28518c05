/*
 * Holds an immutable copy of the interceptors added through Builder, plus fixed timeouts, and
 * creates a Call for each request. The Builder can be reused without changing clients already
 * built.
 */
package com.getui.gtc.base.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GtHttpClient {

    /**
     * Shared by every client for Call.enqueue; a cached pool makes new threads as needed and
     * reuses idle ones.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    final List<Interceptor> interceptors;
    /**
     * Both timeouts are 15000 ms and are applied to each connection in Call.send.
     */
    final int connectTimeout = 15000;
    final int readTimeout = 15000;

    GtHttpClient(Builder builder) {
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public static final class Builder {
        final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(this);
        }
    }
}
