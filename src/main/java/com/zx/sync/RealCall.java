/*
 * Turns an HttpRequest into an OkHttp request and runs it synchronously on the calling thread,
 * returning the wrapped response. Network failures and timeouts surface as IOException.
 */
package com.zx.sync;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

/**
 * Sends one request with the client's settings.
 */
public class RealCall {
    private final HttpClient httpClient;
    private final HttpRequest request;

    public RealCall(HttpClient httpClient, HttpRequest request) {
        this.httpClient = httpClient;
        this.request = request;
    }

    public HttpResponse execute() throws IOException {
        Request.Builder builder = new Request.Builder().url(request.url).tag(request.tag);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            // header replaces any earlier value with the same name, so each map entry yields
            // exactly one header.
            builder.header(header.getKey(), header.getValue());
        }
        builder.method(request.method, request.body);
        return new HttpResponse(httpClient.client.newCall(builder.build()).execute());
    }
}
