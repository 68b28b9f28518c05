/*
 * Returns the stored configuration for a module at once. When none is stored, or the last fetch is
 * older than the request's timeout, it also queues a background fetch on ScheduleQueue. The fetch
 * sends the module, app id, client id and version as a JSON body. It stores a parsed 200 response
 * through ConfigApi and records the fetch time in this class's own preferences. Then it reports to
 * the listener.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.http.HttpClientHolder;

import java.util.Map;

import org.json.JSONObject;

/**
 * 动态配置请求：先返回本地配置，本地配置超过有效时长时在后台重新请求
 */
public final class HttpClient {

    public static Map<String, String> execute(final Context context, final HttpRequest request) {
        final Map<String, String> cached = ConfigApi.getConfigByKey(context, request.module);
        // Fetch times are kept per module key, in a file named after this class and separate from
        // the configs themselves.
        final SharedPreferences fetchTimes = context.getSharedPreferences(HttpClient.class.getName(), Context.MODE_PRIVATE);
        // A module never fetched reads a time of 0, so its age is the whole current time; for
        // example, a timeout of 3600000 with the last fetch 7200000 ms ago triggers a refetch.
        if (cached == null || System.currentTimeMillis() - fetchTimes.getLong(request.module, 0) >= request.timeout) {
            ScheduleQueue.getInstance().addSchedule(new Runnable() {
                @Override
                public void run() {
                    fetch(context, request, cached, fetchTimes);
                }
            });
        }
        // The caller gets the stored config, possibly null, even when a refresh is queued; the
        // fetched value only arrives through listener.onSuccess.
        return cached;
    }

    private static void fetch(Context context, HttpRequest request, Map<String, String> cached, SharedPreferences fetchTimes) {
        // With no listener, an empty anonymous one keeps the later calls free of null checks.
        ConfigListener listener = request.listener != null ? request.listener : new ConfigListener() {
        };
        Map<String, String> config;
        try {
            JSONObject body = new JSONObject();
            body.put(StringDecoder._se_v1("").intern(), request.module);
            body.put(StringDecoder._se_v1("").intern(), request.appId);
            body.put(StringDecoder._se_v1("").intern(), request.clientId);
            body.put(StringDecoder._se_v1("").intern(), request.version);
            Request r = new Request.Builder().url(request.url)
                    .method(StringDecoder._se_v1("").intern())
                    .body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()), body.toString()))
                    .build();
            Response response = HttpClientHolder.httpClient.newCall(r).execute();
            // The body is read before the status check so that a failure message can include it.
            String text = response.body().string();
            // Both a status other than 200 and a body that ConfigApi.parse cannot read count as
            // failure.
            config = response.code() == 200 ? ConfigApi.parse(text) : null;
            if (config == null) {
                listener.onFailure(response.code() + text);
                return;
            }
            ConfigApi.putConfig(context, request.module, config);
            // The fetch time is written only on success, so after a failure or an error the module
            // is due for fetching again on the next execute.
            fetchTimes.edit().putLong(request.module, System.currentTimeMillis()).commit();
        } catch (Exception e) {
            // The caught exception becomes the cause of the exception passed on, as
            // ConfigListener.onError describes.
            listener.onError(new Exception(e));
            return;
        }
        // onSuccess runs outside the try, so an exception thrown by the listener is not reported
        // through onError; the listener gets the config from before the fetch alongside the new
        // one.
        listener.onSuccess(cached, config);
    }
}
