/*
 * Each instance builds its own OkHttp client; NetUtils keeps one shared instance, with 10-second
 * connect and read timeouts.
 */
package com.zx.sync;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The client's HTTP connection settings.
 */
public class HttpClient {
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
}
