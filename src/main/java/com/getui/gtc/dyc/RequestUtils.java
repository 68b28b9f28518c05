/*
 * Builds remote-configuration requests and runs them through HttpClient.execute, returning
 * whatever map it gives back. fetchWithRetry takes its server from ServerManager. On success it
 * confirms that server and forwards the result to the caller's listener. On an error caused by an
 * IOException it asks ServerManager to switch servers and, if a switch happened, issues a fresh
 * request. fetch builds its URL from SdkInfo or the managed server and hands only a newly
 * delivered map to a ResultCallback.
 */
package com.getui.gtc.dyc;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.log.LogUtils;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

public final class RequestUtils {
    public static Map<String, String> fetchWithRetry(long timeout, ConfigListener listener) {
        // Captured as final so every callback refers to the server this request used, even if
        // ServerManager's current server changes before the response arrives.
        final String currentServer = ServerManager.getServer(StringDecoder._se_v1("").intern());
        HttpRequest request = new HttpRequest.RequestBuilder().module(StringDecoder._se_v1("").intern()).url(String.format(StringDecoder._se_v1("").intern(), new Object[]{currentServer})).appId(ClientIdManager.appId).clientId(ClientIdManager.clientId).version(StringDecoder._se_v1("").intern()).timeout(timeout).listener(new ConfigListener() {
            @Override
            public final void onError(Exception e) {
                // on a network failure switch to another server and retry
                if (e.getCause() instanceof IOException) {
                    String serverKey = StringDecoder._se_v1("").intern();
                    // Retrying stops when switchServer returns false. Errors without an
                    // IOException cause, and failed switches, are not passed on to the listener at
                    // all.
                    if (ServerManager.switchServer(serverKey, currentServer)) {
                        LogUtils.warn(new StringBuilder(StringDecoder._se_v1("").intern()).append(currentServer).append(StringDecoder._se_v1("").intern()).append(ServerManager.getServer(serverKey)).toString());
                        // The retry uses a fixed timeout of 43,200,000 ms (12 hours) rather than
                        // the caller's value, and its result is not returned from this call.
                        // Retries repeat for as long as ServerManager keeps agreeing to switch.
                        fetchWithRetry(43200000L, listener);
                    }
                }
            }

            @Override
            public final void onSuccess(Map<String, String> configMap, Map<String, String> headers) {
                // The server is confirmed before the caller hears of success, so it is recorded
                // even if the listener throws.
                ServerManager.confirmServer(StringDecoder._se_v1("").intern(), currentServer);
                if (listener != null) {
                    listener.onSuccess(configMap, headers);
                }
            }

            @Override
            public final void onFailure(String msg) {
                LogUtils.warn(StringDecoder._se_v1("").intern().concat(String.valueOf(msg)));
                if (listener != null) {
                    listener.onFailure(msg);
                }
            }
        }).build();
        return HttpClient.execute(GtcProvider.context(), request);
    }

    public static Map<String, String> fetch(SdkInfo info, final ResultCallback callback) {
        String server = ServerManager.getServer(StringDecoder._se_v1("").intern());
        // A null or empty psUrl falls back to the format string filled with the managed server;
        // any other value is used verbatim.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .url(TextUtils.isEmpty(info.getPsUrl()) ? String.format(StringDecoder._se_v1("").intern(), server) : info.getPsUrl())
                .module(info.getModuleName())
                .clientId(info.getCid())
                .version(info.getVersion())
                .appId(info.getAppid())
                .timeout(43200000L)
                .listener(new ConfigListener() {
                    @Override
                    public final void onSuccess(Map<String, String> oldConfig, Map<String, String> newConfig) {
                        // The callback fires only when the first map is null and the second is
                        // present. Errors are dropped and failures are only logged, so the
                        // callback may never run.
                        if (oldConfig == null && newConfig != null && callback != null) {
                            callback.onResult(newConfig);
                        }
                    }

                    @Override
                    public final void onFailure(String s) {
                        LogUtils.warn(StringDecoder._se_v1("").intern().concat(String.valueOf(s)));
                    }

                    @Override
                    public final void onError(Exception exception) {
                    }
                })
                .build();
        return HttpClient.execute(GtcProvider.context(), request);
    }

    public interface ResultCallback {
        void onResult(Map<String, String> map);
    }
}
