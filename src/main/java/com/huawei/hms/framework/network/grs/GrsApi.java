/*
 * Static entry point of route lookup. grsSdkInit builds the key-value stores, the storage provider
 * with its dispatcher and the local configuration store, records the service list for server
 * queries, then loads the cached answer for the given parameters. synGetGrsUrl copies that state
 * under the class lock and resolves a URL in three tiers: the in-memory cache, a server query the
 * caller waits for, then the local configuration. Both methods share the static fields below, so
 * grsSdkInit must run before any lookup can succeed.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.grs.config.AppInfoStore;
import com.huawei.hms.framework.network.grs.e.GrsStorageProvider;
import com.huawei.hms.framework.network.grs.e.KeyValueStore;
import com.huawei.hms.framework.network.grs.e.CacheStatus;
import com.huawei.hms.framework.network.grs.query.GrsDispatcher;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.query.JsonArrayMerger;
import com.huawei.hms.framework.network.grs.report.ServiceReport;

import java.util.Map;

import org.json.JSONException;

/**
 * Route lookup: the URL of a service's key, from the cache, else from the GRS servers, else from the local configuration.
 */
public class GrsApi {
    /**
     * Written only in grsSdkInit and read together under the class lock, so a lookup sees one
     * consistent set.
     */
    private static Context context;
    private static GrsBaseInfo grsBaseInfo;
    private static GrsStorageProvider storageProvider;
    private static AppInfoStore appInfoStore;

    /**
     * Opens the stores, reads the local configuration and loads the cached answer for these parameters.
     */
    public static synchronized void grsSdkInit(Context context, GrsBaseInfo grsBaseInfo) {
        // The application context is kept so the static fields don't retain the caller's
        // component.
        Context appContext = context.getApplicationContext();
        ContextHolder.setAppContext(appContext);
        KeyValueStore store = new KeyValueStore(appContext, StringDecoder._se_v1("").intern());
        KeyValueStore cacheStore = new KeyValueStore(appContext, StringDecoder._se_v1("").intern());
        // The provider's constructor registers it with the dispatcher as its callback.
        storageProvider = new GrsStorageProvider(store, cacheStore, new GrsDispatcher());
        appInfoStore = new AppInfoStore(appContext, true);
        // the body of the server queries: the services of the local configuration
        String servicesKey = StringDecoder._se_v1("").intern();
        try {
            // The previously stored list and the report built from the current parameters are
            // combined; an empty result leaves the stored value untouched.
            String services = JsonArrayMerger.merge(cacheStore.getString(servicesKey, ""),
                new ServiceReport(grsBaseInfo, appContext).toJson());
            if (!TextUtils.isEmpty(services)) {
                cacheStore.putString(servicesKey, services);
            }
        } catch (JSONException e) {
            // A JSON failure is logged with a masked message, and initialisation goes on without
            // updating the list.
            Logger.w("", "", StringUtils.anonymizeMessage(e.getMessage()));
        }
        GrsApi.context = appContext;
        GrsApi.grsBaseInfo = grsBaseInfo;
        // loadCache still runs under the lock held by this synchronized method, so synGetGrsUrl,
        // which snapshots under the same lock, never sees the new provider before its memory cache
        // is filled.
        storageProvider.loadCache(grsBaseInfo, appContext);
    }

    /**
     * A cached URL answers at once (an expired one is refreshed in the background); else the servers are asked,
     * else the local configuration answers. Null before grsSdkInit or without an answer.
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        Context context;
        GrsBaseInfo info;
        GrsStorageProvider provider;
        AppInfoStore localConfig;
        // Only the copies are made under the lock; the lookups and any server query below run
        // outside it, so a slow lookup doesn't block init or other lookups.
        synchronized (GrsApi.class) {
            context = GrsApi.context;
            info = GrsApi.grsBaseInfo;
            provider = storageProvider;
            localConfig = appInfoStore;
        }
        // A null provider means grsSdkInit hasn't run yet.
        if (provider == null) {
            Logger.w("", StringDecoder._se_v1("").intern());
            return null;
        }
        // Starts at 0; getServiceUrls sets 1 or 2 only when it finds a non-empty cached map.
        CacheStatus status = new CacheStatus();
        Map<String, String> cached = provider.getServiceUrls(info, serviceName, status, context);
        // The service's map is null when the cached answer has no entry for it.
        String url = cached == null ? null : cached.get(key);
        if (!TextUtils.isEmpty(url)) {
            // With status 2 the stale URL is still returned at once and a background query is
            // queued. Example: a cached key mapped to url-a with status 2 returns url-a and starts
            // the refresh.
            if (status.getStatus() == 2) {
                provider.getDispatcher().queryAsync(new ServiceReport(info, context), null, serviceName,
                    provider.getCacheStore(), -1);
            }
            return url;
        }
        // No usable cached URL: the caller waits for this query's response.
        GrsResponse response = provider.getDispatcher().query(new ServiceReport(info, context), serviceName,
            provider.getCacheStore(), -1);
        if (response != null) {
            // A service missing from the response yields an empty map, so url stays null.
            url = GrsUtils.toMap(response.getServerUrl(), serviceName).get(key);
        }
        if (TextUtils.isEmpty(url)) {
            // Last resort; the result can still be null or empty.
            url = localConfig.getUrl(context, provider, info, serviceName, key, true);
        }
        return url;
    }
}
