/*
 * Posts a request and returns the decrypted configuration text. The headers come from
 * NetUtils.buildParams applied to the native a() result, and the body is the native b() result.
 * The call runs synchronously through RealCall on the shared NetUtils client. On a 200 response,
 * one Base64 field of the JSON body is decoded and decrypted with AES-GCM using the static
 * secretKey. Any other status ends in a RuntimeException that carries two response headers.
 * secretKey, ivBytes and random are static state shared across calls, so decryption uses whatever
 * secretKey holds at that moment.
 */
package com.zx.sync;

import android.util.Base64;

import apkmanager.stringen.v1.H299b8be0;

import com.zx.module.annotation.Java2C;

import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class ConfigFetcher {
    public static final SecureRandom random = new SecureRandom();
    public static byte[] ivBytes;
    public static SecretKey secretKey;

    @Java2C.Method2C
    public static native synchronized String a();

    @Java2C.Method2C
    private static native String b() throws Exception;

    public static String fetchConfig() throws Exception {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        HashMap<String, String> buildParams = NetUtils.buildParams(a());
        // Headers already on the builder are cleared first, so only the generated parameters are
        // sent.
        builder.headers.clear();
        builder.headers.putAll(buildParams);
        HttpRequest.Builder requestBuilder = builder.url(H299b8be0._se_v1("").intern());
        requestBuilder.method = H299b8be0._se_v1("").intern();
        requestBuilder.body = RequestBodyFactory.create(ContentType.parseOrNull(H299b8be0._se_v1("").intern()), b());
        requestBuilder.tag = H299b8be0._se_v1("").intern();
        HttpRequest httpRequest = new HttpRequest(builder);
        HttpClient httpClient = NetUtils.clientConfig;
        HttpResponse response = new RealCall(httpClient, httpRequest).execute();
        if (response.code == 200) {
            // Flag 2 is Base64.NO_WRAP. The decrypted result is returned as the configuration
            // string.
            return CryptoUtils.decryptGcm(Base64.decode(new JSONObject(response.body.string()).getString(H299b8be0._se_v1("").intern()), 2), secretKey, H299b8be0._se_v1("").intern());
        }
        // Reached for every non-200 status. The two header values are placed into the exception
        // message to aid diagnosis.
        String header = response.header(H299b8be0._se_v1("").intern());
        String header2 = response.header(H299b8be0._se_v1("").intern());
        throw new RuntimeException(H299b8be0._se_v1("").intern() + header + H299b8be0._se_v1("").intern() + header2);
    }
}
