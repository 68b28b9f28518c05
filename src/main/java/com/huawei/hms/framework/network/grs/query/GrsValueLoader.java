/*
 * Returns a service URL from a persisted JSON map, and starts a fresh lookup through the
 * dispatcher when that URL is empty or its stored expiry time has passed. Before a lookup, the
 * request's service report is merged into a second cache store. A synchronous call replaces the
 * URL with the one in the dispatcher's response. An asynchronous call returns the cached value,
 * possibly empty, while the query runs.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsUtils;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.e.GrsStorageProvider;
import com.huawei.hms.framework.network.grs.e.KeyValueStore;
import com.huawei.hms.framework.network.grs.util.ExpireUtil;

import java.util.Map;

import org.json.JSONException;

public class GrsValueLoader {

    private final Context context;

    private final GrsBaseInfo grsBaseInfo;

    private final GrsStorageProvider cacheHolder;

    public GrsValueLoader(Context context, GrsStorageProvider grsStorageProvider,
        GrsBaseInfo grsBaseInfo) {
        this.context = context;
        this.grsBaseInfo = grsBaseInfo;
        this.cacheHolder = grsStorageProvider;
    }

    /**
     * synchronize chooses whether a refresh changes the returned value or only runs in the
     * background.
     */
    public String fetchValue(boolean synchronize) {
        KeyValueStore keyValueStore = cacheHolder.getStore();
        String cachedUrlKey = StringDecoder._se_v1("") .intern();
        String cachedUrlJson = keyValueStore.getString(cachedUrlKey, "");
        final String serviceName = StringDecoder._se_v1("") .intern();
        Map<String, String> map = GrsUtils.toMap(cachedUrlJson, serviceName);
        String urlKey = StringDecoder._se_v1("") .intern();

        String url = map.get(urlKey);

        // 读取持久层中缓存的url
        final String tag = StringDecoder._se_v1("") .intern();
        Logger.i(tag, StringDecoder._se_v1("") .intern() + url);
        String expiryKey = StringDecoder._se_v1("") .intern();
        String expiryText = keyValueStore.getString(expiryKey, StringDecoder._se_v1("") .intern());
        // A missing, non-matching or unparseable expiry text leaves 0L, and that value goes to
        // ExpireUtil.isExpired.
        long expiryTime = 0L;

        if (!TextUtils.isEmpty(expiryText) && expiryText.matches(StringDecoder._se_v1("") .intern())) {
            try {
                // Parsing can still throw after the pattern check; the warning is logged and
                // expiryTime stays 0.
                expiryTime = Long.parseLong(expiryText);
            } catch (NumberFormatException e) {
                Logger.w(tag, StringDecoder._se_v1("") .intern(), e);
            }
        }
        // 缓存为空或已过期时，重新请求
        if (TextUtils.isEmpty(url) || ExpireUtil.isExpired(expiryTime)) {
            ServiceReport serviceReport = new ServiceReport(grsBaseInfo, context);
            serviceReport.addServiceName(serviceName);
            KeyValueStore cacheStore = cacheHolder.getCacheStore();
            // With no cache store, no request info is recorded, but the query still runs and
            // receives the null store.
            if (cacheStore != null) {
                String requestInfoKey = StringDecoder._se_v1("") .intern();
                String storedRequestInfo = cacheStore.getString(requestInfoKey, "");
                String serviceRequestInfo = null;
                try {
                    // If merging throws, serviceRequestInfo stays null and the stored request info
                    // is left unchanged.
                    serviceRequestInfo = JsonArrayMerger.merge(storedRequestInfo, serviceReport.toJson());
                } catch (JSONException e) {
                    Logger.w(tag, StringDecoder._se_v1("") .intern(), StringUtils.anonymizeMessage(e.getMessage()));
                }
                if (!TextUtils.isEmpty(serviceRequestInfo)) {
                    cacheStore.putString(requestInfoKey, serviceRequestInfo);
                }
            }
            if (synchronize) {
                GrsDispatcher dispatcher = cacheHolder.getDispatcher();
                GrsResponse grsResponse = dispatcher.query(serviceReport, serviceName, cacheStore, -1);
                // A null response keeps the cached URL, so the caller may still get an empty or
                // stale value.
                if (grsResponse != null) {
                    Map<String, String> responseUrls = GrsUtils.toMap(grsResponse.getServerUrl(), serviceName);
                    url = responseUrls.get(urlKey);
                }
                Logger.i(tag, StringDecoder._se_v1("") .intern() + url);
            } else {
                Logger.i(tag, StringDecoder._se_v1("") .intern());
                // The returned url is not touched on this path; the caller gets the cached value.
                cacheHolder.getDispatcher().queryAsync(serviceReport, null, StringDecoder._se_v1("") .intern(),
                    cacheStore, -1);
            }
        }
        // This can be null when neither the cache nor the response map holds the URL key.
        return url;
    }
}
