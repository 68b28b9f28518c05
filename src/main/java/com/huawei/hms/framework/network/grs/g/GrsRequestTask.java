/*
 * Performs one HTTPS call to a GRS server URL and wraps the outcome in a GrsResponse. call opens
 * the connection through GrsHttpsHelper and sets headers and method. It sends the callback's ETag
 * or a default, writes the body read from the store, and reads the response body only on HTTP 200.
 * It then stamps the response with URL, index, request time and save time, and hands it to the
 * callback before returning it. IOExceptions become an exception-carrying response instead of
 * propagating.
 */
package com.huawei.hms.framework.network.grs.g;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.connection.GrsHttpsHelper;
import com.huawei.hms.framework.network.grs.e.KeyValueStore;
import com.huawei.hms.framework.network.grs.query.GrsQueryManager;
import com.huawei.hms.framework.network.grs.query.GrsResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * GRS请求任务
 */
public class GrsRequestTask extends GrsRequest implements Callable<GrsResponse> {
    private static final String TAG = "";

    public GrsRequestTask(String url, int index, GrsQueryManager callback, Context context,
            String serviceName, GrsBaseInfo grsBaseInfo, KeyValueStore kvStore) {
        super(url, index, callback, context, serviceName, grsBaseInfo, kvStore);
    }

    @Override
    public GrsResponse call() {
        String runtimeErrorMessage = StringDecoder._se_v1("").intern();
        String closeErrorMessage = StringDecoder._se_v1("").intern();
        Logger.i(TAG, StringDecoder._se_v1("").intern());
        HttpsURLConnection conn = null;
        byte[] responseBytes = null;
        GrsResponse response;
        // Zero defaults keep these definitely assigned for the catch block and the stamping after
        // the try.
        long start = 0L;
        long requestTime = 0L;
        long saveTime = 0L;
        try {
            // The monotonic clock measures the duration, and the wall clock gives the request time
            // reported with the response.
            start = SystemClock.elapsedRealtime();
            requestTime = System.currentTimeMillis();

            conn = GrsHttpsHelper.openGrsConnection(getUrl(), getContext(), getServiceName());
            // A null connection returns null before any response exists, and the callback is not
            // notified.
            if (conn == null) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            conn.setRequestMethod(StringDecoder._se_v1("").intern());
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // A missing callback or an empty ETag falls back to a fixed default header value.
            String eTag = getCallback() != null ? getCallback().getEtag() : "";
            conn.setRequestProperty(StringDecoder._se_v1("").intern(),
                TextUtils.isEmpty(eTag) ? StringDecoder._se_v1("").intern() : eTag);
            conn.connect();
            GrsHttpsHelper.writeRequestBody(conn, getStore().getString(StringDecoder._se_v1("").intern(), ""));
            int code = conn.getResponseCode();
            Logger.i(TAG, StringDecoder._se_v1("").intern() + code);
            // Only 200 reads the body. Any other code, for example 304, yields an empty byte array
            // with the headers still kept.
            if (code == HttpsURLConnection.HTTP_OK) {
                InputStream in = null;
                try {
                    in = conn.getInputStream();
                    responseBytes = IoUtils.toByteArray(in);
                } finally {
                    // The stream is closed even when reading fails. That IOException then reaches
                    // the outer catch and becomes an exception response.
                    IoUtils.closeSecure(in);
                }
            }
            // Headers are read before the connection is disconnected.
            Map<String, List<String>> header = conn.getHeaderFields();
            conn.disconnect();
            long elapsedTime = SystemClock.elapsedRealtime() - start;
            saveTime = System.currentTimeMillis();
            // Normalizing to an empty array means GrsResponse never receives a null body.
            responseBytes = (responseBytes == null) ? new byte[0] : responseBytes;
            response = new GrsResponse(code, header, responseBytes, elapsedTime);
        } catch (IOException ex) {
            long elapsedTime = SystemClock.elapsedRealtime() - start;
            saveTime = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
            response = new GrsResponse(ex, elapsedTime);
        } finally {
            // Disconnecting here also covers the IOException path. Any error thrown while
            // disconnecting is logged and swallowed, so it never replaces the response.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (RuntimeException re) {
                Logger.w(TAG, runtimeErrorMessage);
            } catch (Throwable ignore) {
                Logger.w(TAG, closeErrorMessage);
            }
        }
        // These run on both the success and the IOException path. The save time is the wall clock
        // at completion.
        response.setUrl(getUrl());
        response.setUrlIndex(getIndex());
        response.setRequestTime(requestTime);
        response.setCachedTime(saveTime);
        // The callback runs on the calling thread before the response is returned.
        if (getCallback() != null) {
            getCallback().onResponse(response);
        }
        return response;
    }
}
