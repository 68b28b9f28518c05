/*
 * Posts an encoded data string with a numeric request type to the current server for one server
 * type, and moves to another server after an IOException. Each attempt builds a new JSON body with
 * buildRequestBody and a request encrypted through GtRASCryptoInterceptor. Any response counts as
 * success: the server is confirmed with ServerManager, the response is closed and the loop ends.
 * The response body is never read or returned.
 */
package com.getui.gtc.http;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.log.LogUtils;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 通用请求发送器
 */
public final class ServerRequestSender {

    /**
     * 支持服务器轮询的 post 请求，遇到 {@link IOException} 且能切换服务器时重试
     *
     * @param request            request
     * @param encodeAdditionData encode 数据
     */
    public static void postWithServerRetry(String encodeAdditionData, int request) throws Exception {
        String host;
        String logPrefix = H299b8be0._se_v1("").intern();
        String serverTypeKey = H299b8be0._se_v1("").intern();
        String serverDomainKey = H299b8be0._se_v1("").intern();
        while (true) {
            String server = ServerManager.getServer(serverTypeKey);
            // The URL template is filled with the server ServerManager reports at that moment, so
            // after a switch the next attempt uses the new server's URL.
            host = String.format(
                    H299b8be0._se_v1("").intern(),
                    server);
            try {
                Request r = new Request.Builder().url(host)
                        .method(H299b8be0._se_v1("").intern())
                        .body(
                                RequestBody.create(
                                        MediaType.parse(H299b8be0._se_v1("").intern()),
                                        buildRequestBody(encodeAdditionData, request)))
                        .cryptInterceptor(new GtRASCryptoInterceptor(ClientIdManager.appSecret, ClientIdManager.appKey))
                        .tag(new StringBuilder(serverDomainKey).append(request)
                                .append(H299b8be0._se_v1("").intern()).toString())
                        .build();
                LogUtils.debug(
                        new StringBuilder(logPrefix).append(request).append(H299b8be0._se_v1("").intern())
                                .append(encodeAdditionData).toString());

                Response response = HttpClientHolder.httpClient.newCall(r).execute();
                // The server is confirmed only after execute returns, so a call that throws never
                // marks its server as working.
                ServerManager.confirmServer(serverTypeKey, server);
                // The response is closed without reading the body, so its status and content are
                // not checked here.
                response.close();
                break;
            } catch (Exception e) {
                LogUtils.warn(
                        new StringBuilder(logPrefix).append(request)
                                .append(H299b8be0._se_v1("").intern())
                                .append(e.getMessage()).toString());

                // A retry happens only for an IOException when switchServer succeeds; any other
                // exception, including one raised while building the body, is thrown at once.
                if (e instanceof IOException &&
                        ServerManager.switchServer(serverTypeKey, server)) {
                    LogUtils.warn(
                            new StringBuilder(logPrefix).append(request)
                                    .append(H299b8be0._se_v1("").intern())
                                    .append(server)
                                    .append(H299b8be0._se_v1("").intern())
                                    .append(ServerManager.getServer(serverTypeKey)).toString());
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Packs a fixed field, the request number as a string, ClientIdManager.clientId and the data.
     * The data is encoded by IOUtils.encode with flag 0, then turned back into text using a named
     * charset. data.getBytes() uses the platform default charset, and a null data argument throws
     * NullPointerException, which is not an IOException and so is not retried.
     */
    private static String buildRequestBody(String data, int request) throws Exception {
        JSONObject r = new JSONObject();
        r.put(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        r.put(H299b8be0._se_v1("").intern(), String.valueOf(request));
        r.put(H299b8be0._se_v1("").intern(), ClientIdManager.clientId);
        byte[] bytes = IOUtils.encode(data.getBytes(), 0);
        r.put(H299b8be0._se_v1("").intern(), new String(bytes, H299b8be0._se_v1("").intern()));

        return r.toString();
    }
}
