/*
 * Sends a request body over HTTP or HTTPS and returns the response code with the body text.
 * postData checks the URL, gets a configured connection from openConnection (which calls applySsl
 * for HTTPS), writes the body, reads the code and reads the body through readResponse. Streams and
 * the connection are released on every exit path. Listed failures are logged through Logger2 and
 * returned as an HttpResponse carrying a negative code or the last code read. Any other Throwable
 * is rethrown after cleanup.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class HttpHelper {

    /**
     * Thrown by applySsl when no usable SSLSocketFactory is available; postData reports it as code
     * -101.
     */
    public static class SslException extends Exception {
        public SslException(String str) {
            super(str);
        }
    }

    // HTTPS connections get the kit's own socket factory and strict host name checks.
    public static void applySsl(HttpURLConnection httpURLConnection) throws SslException {
        // Plain HTTP connections pass through unchanged.
        if (httpURLConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            SocketFactory socketFactory = TlsSocketFactory.getInstance(AppContext.getContext());
            // Instead of falling back to the platform default, this fails, so an HTTPS request
            // never goes ahead without the kit's factory.
            if (socketFactory == null || !(socketFactory instanceof SSLSocketFactory)) {
                throw new SslException(StringDecoder._se_v1("").intern());
            }
            httpsURLConnection.setSSLSocketFactory((SSLSocketFactory) socketFactory);
            httpsURLConnection.setHostnameVerifier(new StrictHostnameVerifier());
        }
    }

    // Returns the response body, or an empty string if it can't be read.
    public static String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = null;
        try {
            // HttpURLConnection.getInputStream throws an IOException for error statuses. The catch
            // below then logs the response code and returns "" instead of propagating.
            inputStream = httpURLConnection.getInputStream();
            String response = FileIo.readString(inputStream);
            return response;
        } catch (IOException e) {
            int responseCode = httpURLConnection.getResponseCode();
            String intern = StringDecoder._se_v1("").intern();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(responseCode);
            Logger2.warn(intern, sb.toString());
            return "";
        } finally {
            FileIo.closeQuietly(inputStream);
        }
    }

    // Codes: -100 empty URL, -101 no connection or SSL setup failed, -102 failed before a response code arrived.
    public static HttpResponse postData(String url, byte[] body, Map<String, String> headers, String method) {
        String intern = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(url)) {
            return new HttpResponse(-100, "");
        }
        HttpURLConnection httpURLConnection = null;
        BufferedOutputStream bufferedOutputStream = null;
        OutputStream outputStream = null;
        // Holds -102 until a response code is read. A failure before that point is reported as
        // -102, and a failure after it carries the real code, for example 200 with an empty body.
        int i = -102;
        try {
            try {
                // body.length becomes the Content-Length value, so body must not be null.
                httpURLConnection = openConnection(url, body.length, headers, method);
                if (httpURLConnection == null) {
                    HttpResponse httpResponse = new HttpResponse(-101, "");
                    FileIo.closeQuietly((Closeable) null);
                    FileIo.closeQuietly((Closeable) null);
                    if (httpURLConnection != null) {
                        FileIo.disconnect(httpURLConnection);
                    }
                    return httpResponse;
                }
                outputStream = httpURLConnection.getOutputStream();
                bufferedOutputStream = new BufferedOutputStream(outputStream);
                // The body must be fully written and flushed before getResponseCode, because
                // requesting the code completes the request.
                bufferedOutputStream.write(body);
                bufferedOutputStream.flush();
                i = httpURLConnection.getResponseCode();
                HttpResponse httpResponse2 = new HttpResponse(i, readResponse(httpURLConnection));
                FileIo.closeQuietly(bufferedOutputStream);
                FileIo.closeQuietly(outputStream);
                if (httpURLConnection != null) {
                    FileIo.disconnect(httpURLConnection);
                }
                return httpResponse2;
            } catch (SslException unused) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
                HttpResponse httpResponse3 = new HttpResponse(-101, "");
                FileIo.closeQuietly(bufferedOutputStream);
                FileIo.closeQuietly(outputStream);
                if (httpURLConnection != null) {
                    FileIo.disconnect(httpURLConnection);
                }
                return httpResponse3;
            } catch (SecurityException unused2) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
                HttpResponse httpResponse4 = new HttpResponse(i, "");
                FileIo.closeQuietly(bufferedOutputStream);
                FileIo.closeQuietly(outputStream);
                if (httpURLConnection != null) {
                    FileIo.disconnect(httpURLConnection);
                }
                return httpResponse4;
            } catch (SSLPeerUnverifiedException unused3) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
                HttpResponse httpResponse5 = new HttpResponse(i, "");
                FileIo.closeQuietly(bufferedOutputStream);
                FileIo.closeQuietly(outputStream);
                if (httpURLConnection != null) {
                    FileIo.disconnect(httpURLConnection);
                }
                return httpResponse5;
            } catch (SSLHandshakeException unused4) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
                HttpResponse httpResponse6 = new HttpResponse(i, "");
                FileIo.closeQuietly(bufferedOutputStream);
                FileIo.closeQuietly(outputStream);
                if (httpURLConnection != null) {
                    FileIo.disconnect(httpURLConnection);
                }
                return httpResponse6;
            } catch (ConnectException unused5) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
                HttpResponse httpResponse7 = new HttpResponse(i, "");
                FileIo.closeQuietly(bufferedOutputStream);
                FileIo.closeQuietly(outputStream);
                if (httpURLConnection != null) {
                    FileIo.disconnect(httpURLConnection);
                }
                return httpResponse7;
            } catch (UnknownHostException unused6) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
                HttpResponse httpResponse8 = new HttpResponse(i, "");
                FileIo.closeQuietly(bufferedOutputStream);
                FileIo.closeQuietly(outputStream);
                if (httpURLConnection != null) {
                    FileIo.disconnect(httpURLConnection);
                }
                return httpResponse8;
            } catch (IOException unused7) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
                HttpResponse httpResponse9 = new HttpResponse(i, "");
                FileIo.closeQuietly(bufferedOutputStream);
                FileIo.closeQuietly(outputStream);
                if (httpURLConnection != null) {
                    FileIo.disconnect(httpURLConnection);
                }
                return httpResponse9;
            }
        } catch (Throwable th) {
            FileIo.closeQuietly(bufferedOutputStream);
            FileIo.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                FileIo.disconnect(httpURLConnection);
            }
            throw th;
        }
    }

    /**
     * Returns null for an empty URL. Otherwise it returns a connection that is not yet connected,
     * with SSL, method, timeouts, output mode, three fixed headers and then the caller's headers
     * applied.
     */
    public static HttpURLConnection openConnection(String url, int contentLength, Map<String, String> headers, String method) throws SslException, IOException {
        if (TextUtils.isEmpty(url)) {
            Logger2.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return null;
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        // The socket factory and host name verifier must be set before the connection is made, so
        // this runs first.
        applySsl(httpURLConnection);
        httpURLConnection.setRequestMethod(method);
        // Both the connect and the read timeout are 15000 ms, that is 15 seconds each.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        // Output must be enabled for postData's getOutputStream call to succeed.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        String length = String.valueOf(contentLength);
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), length);
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        // A null or empty map adds nothing. Entries with null or empty keys are skipped, and
        // values are passed as they are. Caller headers come last, so one with the same key as a
        // fixed header replaces it.
        if (headers != null && headers.size() >= 1) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (key != null && !TextUtils.isEmpty(key)) {
                    httpURLConnection.setRequestProperty(key, entry.getValue());
                }
            }
        }
        return httpURLConnection;
    }
}
