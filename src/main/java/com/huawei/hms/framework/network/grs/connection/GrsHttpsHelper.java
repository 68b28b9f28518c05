/*
 * Opens and configures an HTTPS connection for a URL, then writes a string body to it.
 * openGrsConnection applies the socket factory and hostname verifier from GrsSslHelper. It also
 * sets 10-second connect and read timeouts, enables output, turns caching off and adds a
 * user-agent request property, but it does not connect. writeRequestBody expects a connection
 * opened this way, because getOutputStream needs output enabled. Both methods return early on
 * missing input: the opener yields null for an empty URL or a non-HTTPS connection, and the writer
 * only logs.
 */
package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.UserAgentUtil;
import com.huawei.hms.framework.network.grs.ssl.GrsSslHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class GrsHttpsHelper {
    public static HttpsURLConnection openGrsConnection(String urlString, Context context, String appName) throws IOException {
        // TextUtils.isEmpty also treats null as empty, so a null URL returns null instead of
        // throwing; a malformed URL throws MalformedURLException, which is an IOException.
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        URLConnection urlConnection = new URL(urlString).openConnection();
        String tag = StringDecoder._se_v1("").intern();
        if (urlConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
            try {
                httpsUrlConnection.setSSLSocketFactory(GrsSslHelper.createSslSocketFactory(context));
                httpsUrlConnection.setHostnameVerifier(GrsSslHelper.getHostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(tag, StringDecoder._se_v1("").intern());
            }
            httpsUrlConnection.setConnectTimeout(10000);
            httpsUrlConnection.setReadTimeout(10000);
            // Without doOutput, getOutputStream in writeRequestBody would throw; HttpURLConnection
            // also turns a GET into a POST once its output stream is opened.
            httpsUrlConnection.setDoOutput(true);
            httpsUrlConnection.setUseCaches(false);
            String userAgent = UserAgentUtil.getUserAgent(context, StringDecoder._se_v1("").intern(), appName);
            Logger.d(tag, StringDecoder._se_v1("").intern() + userAgent);
            httpsUrlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), userAgent);
            return httpsUrlConnection;
        }
        // A plain http URL ends up here: its connection is not an HttpsURLConnection and is
        // dropped without being used.
        Logger.w(tag, StringDecoder._se_v1("").intern());
        return null;
    }

    public static void writeRequestBody(HttpsURLConnection httpsURLConnection, String body) throws IOException {
        String message;
        String tag = StringDecoder._se_v1("").intern();
        // A null body or a null connection only logs and returns; nothing is written.
        if (body == null) {
            message = StringDecoder._se_v1("").intern();
        } else {
            if (httpsURLConnection == null) {
                message = StringDecoder._se_v1("").intern();
            } else {
                OutputStream outputStream = null;
                // The return inside try skips the log at the end; the finally closes the stream
                // even when write or flush throws, and that IOException still reaches the caller.
                try {
                    outputStream = httpsURLConnection.getOutputStream();
                    outputStream.write(body.getBytes(StringDecoder._se_v1("").intern()));
                    outputStream.flush();
                    return;
                } finally {
                    IoUtils.closeSecure(outputStream);
                }
            }
        }
        Logger.i(tag, message);
    }
}
