/*
 * Sends a request body to a fixed URL after encrypting it with SecureKeyStore, Base64-encoding it
 * and gzip-compressing it on the wire. The single instance initializes SecureKeyStore in its
 * constructor, before any request can use it. send first adds a key header through addStoreHeader,
 * then executeRequest opens the connection and writes the body. It then saves a chosen response
 * header back into SecureKeyStore and reads the whole reply. That saved value becomes the key
 * header on later requests, replacing the encrypted key. Failures surface as a null HttpResponse
 * rather than as exceptions.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    private static final String TAG = "";

    private static final Object sLock = new Object();

    private static HttpClient sInstance;

    /**
     * Creates the instance lazily under sLock; the context only matters on the first call, since
     * later calls return the existing instance and ignore their argument.
     */
    public static HttpClient getInstance(Context context) {
        if (sInstance == null) {
            Object lock = sLock;
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new HttpClient(context);
                }
            }
        }
        return sInstance;
    }

    private HttpClient(Context context) {
        try {
            // Sets a JVM system property before key setup; any exception is printed and ignored so
            // construction still reaches SecureKeyStore.init.
            System.setProperty(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before addStoreHeader or executeRequest, both of which go through
        // SecureKeyStore.getInstance().
        SecureKeyStore.init(context);
    }

    /**
     * A null map is replaced with a new one, while a non-null map is modified in place and
     * returned. The value saved from an earlier response wins over the Base64 encrypted key; if
     * both are empty, no header is added.
     */
    private Map<String, String> addStoreHeader(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap(2);
        }
        byte[] encodedKey = null;
        byte[] storedValue = SecureKeyStore.getInstance().getStoredValue();
        String value;
        if (storedValue != null && storedValue.length > 0) {
            value = new String(storedValue);
            DebugLogger.d(TAG, H299b8be0._se_v1("").intern() + value);
            headers.put(H299b8be0._se_v1("").intern(), value);
        } else {
            encodedKey = SecureKeyStore.getInstance().getEncodedEncryptedKey();
            if (encodedKey != null && encodedKey.length > 0) {
                value = new String(SecureKeyStore.getInstance().getEncodedEncryptedKey());
                DebugLogger.d(TAG, H299b8be0._se_v1("").intern() + value);
                headers.put(H299b8be0._se_v1("").intern(), value);
            }
        }
        return headers;
    }

    //用gzip流打包post数据
    private void writeGzipBody(HttpURLConnection conn, byte[] bodyData) throws IOException {
        // Closing in the finally block finishes the gzip stream, writing its trailer after the
        // flushed data; errors on close are swallowed so they cannot mask a write failure.
        OutputStream gzOut = null;
        try {
            gzOut = new GZIPOutputStream(conn.getOutputStream());
            gzOut.write(bodyData);
            gzOut.flush();
        } finally {
            if (gzOut != null) {
                try {
                    gzOut.close();
                } catch (Exception ex) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * A non-empty value of this response header is persisted via saveStoredValue, so the next
     * addStoreHeader sends it instead of the encrypted key. An empty or missing header leaves the
     * stored value unchanged.
     */
    private void storeResponseHeader(URLConnection conn) {
        try {
            String headerValue = conn.getHeaderField(H299b8be0._se_v1("").intern());
            DebugLogger.d(TAG, H299b8be0._se_v1("").intern() + headerValue);
            if (!TextUtils.isEmpty(headerValue)) {
                SecureKeyStore.getInstance().saveStoredValue(headerValue);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1; an empty stream yields an empty
     * array, never null.
     */
    private byte[] readAll(InputStream inputs) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            int data = inputs.read();
            while (data != -1) {
                buffer.write(data);
                data = inputs.read();
            }
            return buffer.toByteArray();
        } finally {
            try {
                buffer.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * A null body returns null without opening any connection. If encryption returns null, body
     * becomes null, so no payload is written but the request is still sent. A malformed URL also
     * returns null. Failures in openConnection or setRequestMethod propagate to send.
     */
    private HttpResponse executeRequest(String method, Map<String, String> headers, String body) throws Exception {
        HttpResponse result = null;
        if (body != null) {
            byte[] encrypted = SecureKeyStore.getInstance().encrypt(body.getBytes());
            body = encrypted != null ? new String(Base64.encode(encrypted, Base64.NO_WRAP)) : null;
            URL url;
            try {
                url = new URL(H299b8be0._se_v1("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return result;
            }

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            //定义通信的参数
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Both connect and read waits are capped at 30000 ms, 30 seconds each.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            connection.setRequestProperty(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            connection.setRequestProperty(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            connection.setRequestProperty(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());

            // Caller headers are applied after the fixed properties, so a header with the same
            // name replaces the default.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            InputStream inputStream = null;

            try {
                if (body != null) {
                    writeGzipBody(connection, body.getBytes());
                }

                // getResponseCode completes the request, so response headers and the status are
                // only readable from here on.
                int httpStatusCode = connection.getResponseCode();
                DebugLogger.d(TAG, H299b8be0._se_v1("").intern() + httpStatusCode);
                storeResponseHeader(connection);
                logResponseHeader(connection);

                // HttpURLConnection throws IOException here for error statuses (400 and above);
                // the catch below then logs it and the method returns null despite having a status
                // code.
                inputStream = connection.getInputStream();
                byte[] resultBytes = null;
                if (inputStream != null) {
                    resultBytes = readAll(inputStream);
                    if (resultBytes != null) {
                        String resultString = new String(resultBytes);
                        DebugLogger.d(TAG, H299b8be0._se_v1("").intern() + resultString);
                        try {
                            JSONObject jsonResult = new JSONObject(resultString);
                            // The integer field is read only to check that the reply parses as
                            // JSON; the value is discarded and a JSONException is printed without
                            // changing the returned response.
                            jsonResult.getInt(H299b8be0._se_v1("").intern());
                        } catch (JSONException jsonEx) {
                            jsonEx.printStackTrace();
                        }
                    }
                }
                // The response carries the status code and the raw reply text, not the parsed
                // JSON; a null stream gives a null body.
                result = resultBytes != null ? new HttpResponse(httpStatusCode, new String(resultBytes)) : new HttpResponse(httpStatusCode, null);
            } catch (Exception e) {
                DebugLogger.e(TAG, H299b8be0._se_v1("").intern() + e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                    }
                }
                // Runs on success and failure alike so the connection is released after every
                // attempt.
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Only logs another response header; nothing is stored, and a NullPointerException is ignored.
     */
    private void logResponseHeader(URLConnection conn) {
        try {
            String headerValue = conn.getHeaderField(H299b8be0._se_v1("").intern());
            DebugLogger.d(TAG, H299b8be0._se_v1("").intern() + headerValue);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Any exception from executeRequest is printed and turns into a null return, so callers must
     * check for null.
     */
    public HttpResponse send(String method, Map<String, String> headers, String body) {
        Map<String, String> finalHeaders = addStoreHeader(headers);

        HttpResponse response = null;
        try {
            response = executeRequest(method, finalHeaders, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
