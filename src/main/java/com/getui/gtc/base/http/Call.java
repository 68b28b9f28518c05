/*
 * Runs one Request through an interceptor chain that ends in an HttpURLConnection exchange.
 * execute copies the client's interceptors, appends the request's crypt interceptor as the
 * innermost one, and starts a RealChain at index 0. Each chain's proceed calls the interceptor at
 * its index with a chain one step further, and past the end it calls send. enqueue runs the same
 * execute on the shared pool.
 */
package com.getui.gtc.base.http;

import android.text.TextUtils;

import com.getui.gtc.base.util.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次请求：依次经过 client 的拦截器、请求的加密拦截器，最后发出
 */
public final class Call {

    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        // The copy leaves the client's list untouched. It also puts the crypt interceptor last, so
        // that interceptor sees the request after every client interceptor and handles the raw
        // response first.
        List<Interceptor> interceptors = new ArrayList<>(client.interceptors);
        if (request.cryptInterceptor() != null) {
            interceptors.add(request.cryptInterceptor());
        }
        return new RealChain(interceptors, 0, request).proceed(request);
    }

    public void enqueue(final Callback callback) {
        GtHttpClient.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        });
    }

    private Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(client.connectTimeout);
            connection.setReadTimeout(client.readTimeout);
            // A null or empty method keeps HttpURLConnection's default; with setDoOutput below, a
            // body turns that default into POST.
            if (!TextUtils.isEmpty(request.method())) {
                connection.setRequestMethod(request.method());
            }
            RequestBody body = request.body();
            if (body != null) {
                connection.setDoOutput(true);
                if (body.contentType() != null) {
                    connection.setRequestProperty("Content-Type", body.contentType().toString());
                }
                OutputStream out = connection.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    IOUtils.safeClose(out);
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up read the error stream, which may be null; in that case the body
            // stays an empty array rather than null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = new byte[0];
            if (in != null) {
                try {
                    data = IOUtils.readAll(in);
                } finally {
                    IOUtils.safeClose(in);
                }
            }
            // A missing Content-Type header becomes the text "null", which MediaType.parse rejects
            // for having no slash, so the body's type is null.
            return new Response.Builder().request(request).code(code).message(connection.getResponseMessage())
                    .body(ResponseBody.create(MediaType.parse(String.valueOf(connection.getContentType())), data))
                    .build();
        } finally {
            // Disconnect runs even when a write, read or status call throws.
            connection.disconnect();
        }
    }

    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }

    private final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // For example, with two client interceptors and a crypt interceptor, indices 0 to 2
            // intercept and the chain at index 3 sends.
            if (index >= interceptors.size()) {
                return send(request);
            }
            // The request passed in, not the chain's own field, moves on, so an interceptor can
            // replace it.
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
        }
    }
}
