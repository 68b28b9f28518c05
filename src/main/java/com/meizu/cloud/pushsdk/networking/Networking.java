/*
 * Keeps one lazily built OkHttp client with 30-second connect and read timeouts. It also provides
 * Request builders for GET, form POST and upload calls.
 */
package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushsdk.net.common.Request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Starts the push client's requests; all share one HTTP client.
 */
public class Networking {
    private static OkHttpClient client;

    public static synchronized void initialize() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Builds the client on first use through the synchronized initialize, so callers need not call
     * initialize first.
     */
    public static OkHttpClient client() {
        initialize();
        return client;
    }

    public static Request.Builder get(String url) {
        return new Request.Builder(Request.GET, url);
    }

    public static Request.Builder post(String url) {
        return new Request.Builder(Request.POST, url);
    }

    public static Request.Builder upload(String url) {
        return new Request.Builder(Request.UPLOAD, url);
    }
}
