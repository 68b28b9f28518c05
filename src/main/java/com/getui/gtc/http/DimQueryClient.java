/*
 * Builds a JSON query from the given label and device values read through DimManager, posts it to
 * the current server for one server type, and returns the string stored under the label key inside
 * the response's data object. Servers are chosen through ServerManager. On an IOException the
 * method asks ServerManager to switch away from the failed host, and if that succeeds it loops and
 * tries the new host. Any other failure, or an IOException with no server to switch to, is thrown
 * to the caller. fetchAsync runs the same query on the ScheduleQueue and passes the result to a
 * callback, logging errors instead of throwing them.
 */
package com.getui.gtc.http;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.i.dyc.DycConfigManager;
import com.getui.gtc.log.LogUtils;
import com.getui.gtc.dim.Caller;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 带设备信息的服务端查询请求
 */
public final class DimQueryClient {

    /**
     * 带服务器轮询的查询请求，遇到 {@link IOException} 且能切换服务器时重试
     *
     * @param label 记录的 label
     * @return 服务端返回的数据
     * @throws Exception 服务器返回异常，如 result 不为 0
     */
    public static String fetchServerData(String label) throws Exception {
        // The keys are resolved once, outside the loop, because the same server-type, data and
        // label keys are used to build the request, read the response and switch servers.
        String serverTypeKey = H299b8be0._se_v1("").intern();
        String dataKey = H299b8be0._se_v1("").intern();
        String labelKey = H299b8be0._se_v1("").intern();
        String reserve2Key = H299b8be0._se_v1("").intern();
        String reserveKey = H299b8be0._se_v1("").intern();
        // Each pass is one attempt against the server ServerManager reports at that moment; the
        // loop ends only by returning the data or by throwing.
        while (true) {
            String host = ServerManager.getServer(serverTypeKey);
            try {
                JSONObject request = new JSONObject();
                request.put(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());

                // The argument object is attached before it is filled; JSONObject.put keeps the
                // reference, so later puts on argumentRequestObj still appear in
                // request.toString().
                JSONObject argumentRequestObj = new JSONObject();
                request.put(dataKey, argumentRequestObj);

                // A null or empty label is left out of the arguments instead of being sent as an
                // empty value.
                if (!TextUtils.isEmpty(label)) {
                    argumentRequestObj.put(labelKey, label);
                }

                DycConfigManager.InstanceHolder.getInstance();
                // Like the phone-model and TPO lookups below, this request sets
                // useExpiredCacheForReserve(true), so an expired cached value may still be
                // returned; the OEM-code request does not set it.
                DimRequest dimManufacturer = new DimRequest.Builder()
                        .key(H299b8be0._se_v1("").intern())
                        .caller(Caller.UNKNOWN)
                        .useExpiredCacheForReserve(true)
                        .build();
                String manufacturerReserveCache = (String) DimManager.getInstance()
                        .get(dimManufacturer);
                // Each device value is optional: a null or empty result from DimManager leaves
                // that field out instead of failing the query.
                if (!TextUtils.isEmpty(manufacturerReserveCache)) {
                    argumentRequestObj.put(reserveKey, manufacturerReserveCache);
                }
                // The OEM-code lookup is made only when Build.MANUFACTURER equals one fixed name,
                // compared without regard to case.
                if (H299b8be0._se_v1("").intern().equalsIgnoreCase(Build.MANUFACTURER)) {
                    DycConfigManager.InstanceHolder.getInstance();
                    DimRequest dimOemCode = new DimRequest.Builder()
                            .key(H299b8be0._se_v1("").intern())
                            .caller(Caller.UNKNOWN)
                            .build();
                    String oemCodeCache = (String) DimManager.getInstance()
                            .get(dimOemCode);
                    if (!TextUtils.isEmpty(oemCodeCache)) {
                        argumentRequestObj.put(H299b8be0._se_v1("").intern(), oemCodeCache);
                    }
                }
                // App id and package name are always sent, whatever the device lookups returned.
                argumentRequestObj.put(H299b8be0._se_v1("").intern(), ClientIdManager.appId);
                argumentRequestObj.put(H299b8be0._se_v1("").intern(),
                        GtcProvider.context().getPackageName());

                argumentRequestObj.put(H299b8be0._se_v1("").intern(),
                        H299b8be0._se_v1("").intern());

                DycConfigManager.InstanceHolder.getInstance();
                DimRequest dimPhoneModelCode = new DimRequest.Builder()
                        .key(H299b8be0._se_v1("").intern())
                        .caller(Caller.UNKNOWN)
                        .useExpiredCacheForReserve(true)
                        .build();
                String phoneModelCodeCache = (String) DimManager.getInstance()
                        .get(dimPhoneModelCode);
                if (!TextUtils.isEmpty(phoneModelCodeCache)) {
                    argumentRequestObj.put(H299b8be0._se_v1("").intern(), phoneModelCodeCache);
                }

                DycConfigManager.InstanceHolder.getInstance();
                DimRequest dimTPO = new DimRequest.Builder()
                        .key(H299b8be0._se_v1("").intern())
                        .caller(Caller.UNKNOWN)
                        .useExpiredCacheForReserve(true)
                        .build();
                String tpoCodeCache = (String) DimManager.getInstance()
                        .get(dimTPO);
                if (!TextUtils.isEmpty(tpoCodeCache)) {
                    argumentRequestObj.put(reserve2Key, tpoCodeCache);
                }

                // The body is the JSON text serialized once here; the PtRASCryptoInterceptor built
                // from the app secret and key is attached to this request only.
                String requestValue = request.toString();
                Request r = new Request.Builder().url(String.format(H299b8be0._se_v1("").intern(), host))
                        .method(H299b8be0._se_v1("").intern())
                        .body(
                                RequestBody.create(
                                        MediaType.parse(H299b8be0._se_v1("").intern()),
                                        requestValue))
                        .tag(H299b8be0._se_v1("").intern())
                        .cryptInterceptor(new PtRASCryptoInterceptor(ClientIdManager.appSecret, ClientIdManager.appKey))
                        .build();
                // execute() is synchronous, so the calling thread blocks for the whole exchange;
                // fetchAsync moves that wait onto the ScheduleQueue.
                Response response = HttpClientHolder.httpClient.newCall(r).execute();

                String bodyStr = response.body().string();

                //判断response正文，是否符合规范
                JSONObject jsonObject = new JSONObject(bodyStr);
                // getInt and getString throw JSONException when the field is missing, so a
                // response without a result code or message fails as a non-IO error and is not
                // retried on another server.
                int result = jsonObject.getInt(H299b8be0._se_v1("").intern());

                String errMsg = jsonObject.getString(H299b8be0._se_v1("").intern());

                // Only a result of 0 counts as success, and the value is read back with the same
                // data and label keys used in the request; for example, a result of 3 throws an
                // Exception carrying the server's message.
                if (result == 0) {
                    JSONObject responseJson = jsonObject.getJSONObject(dataKey);
                    String encodedData = responseJson.getString(labelKey);
                    return encodedData;
                } else {
                    throw new Exception(errMsg);
                }
            } catch (Throwable e) {
                // A retry happens only for an IOException when switchServer succeeds; the log then
                // names the old host and the newly chosen one. Server error codes and bad JSON are
                // thrown at once.
                if (e instanceof IOException &&
                        ServerManager.switchServer(serverTypeKey, host)) {
                    LogUtils.errorMessage(H299b8be0._se_v1("").intern()
                            + host + H299b8be0._se_v1("").intern()
                            + ServerManager.getServer(serverTypeKey));
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Called on the ScheduleQueue thread and only when the query succeeds.
     */
    public interface ResultCallback {
        void onResult(String data);
    }

    /**
     * 异步执行 {@link #fetchServerData(String)}，结果通过 {@link ResultCallback} 返回
     *
     * @param label    label 请求标签
     * @param callback 请求回调，在 {@link ScheduleQueue} 的线程中执行
     */
    public static void fetchAsync(final String label, final ResultCallback callback) {
        // Errors are caught inside the task, so a failed query is only logged and never reaches
        // the callback; with a null callback the query still runs and its result is dropped.
        ScheduleQueue.getInstance().addSchedule(new Runnable() {

            @Override
            public void run() {
                try {
                    String data = fetchServerData(label);
                    if (callback != null) {
                        callback.onResult(data);
                    }
                } catch (Throwable e) {
                    LogUtils.errorMessage(H299b8be0._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }
}
