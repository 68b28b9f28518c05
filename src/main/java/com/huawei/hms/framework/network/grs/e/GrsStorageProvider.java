/*
 * Caches route server answers per parameter key at two levels: a process-wide memory map from
 * service to key to URL, and the raw text in a key-value store with its ETag and expiry. loadCache
 * fills memory from the store at start-up; getServiceUrls then answers from memory and reports
 * validity through a CacheStatus, queuing a background query when the entry nears expiry.
 * saveResponse stores fresh answers, and clearCache drops one key's entries from memory, the
 * dispatcher and the expiry table.
 */
package com.huawei.hms.framework.network.grs.e;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.query.GrsDispatcher;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.ExpireUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps GRS server responses per GrsParasKey, in memory and in a key-value store,
 * together with their expiry times.
 */
public class GrsStorageProvider {
    private static final String TAG = "";
    /**
     * Static and shared by every provider: parameter key to service name to key to URL. An empty
     * inner map counts as not cached.
     */
    private static final Map<String, Map<String, Map<String, String>>> cachedServices = new ConcurrentHashMap(16);
    /**
     * Per instance: the expiry time parsed from stored or received text, by parameter key.
     */
    private final Map<String, Long> expireTimes = new ConcurrentHashMap(16);
    private final KeyValueStore store;
    /**
     * Handed to every background query this provider starts.
     */
    private final KeyValueStore cacheStore;
    private final GrsDispatcher dispatcher;

    public GrsStorageProvider(KeyValueStore store, KeyValueStore cacheStore, GrsDispatcher grsDispatcher) {
        this.cacheStore = cacheStore;
        this.store = store;
        this.dispatcher = grsDispatcher;
        grsDispatcher.setCallback(this);
    }

    // Reports the state of the cached entry and starts a background query when it is about to expire.
    private void checkCacheStatus(GrsBaseInfo grsBaseInfo, CacheStatus status, Context context, String serviceName) {
        // The key includes both countries, matching the key that loadCache and saveResponse use.
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        Long expireTime = this.expireTimes.get(grsParasKey);
        // Expired: status 2 and no query here; the caller decides whether to refresh.
        if (ExpireUtil.isExpired(expireTime)) {
            status.setStatus(2);
            return;
        }
        // When isExpiredWithOffset reports true for the 300000 ms (five-minute) offset, a
        // background query for this service is queued and the entry still counts as valid.
        if (ExpireUtil.isExpiredWithOffset(expireTime, 300000L)) {
            GrsDispatcher grsDispatcher = this.dispatcher;
            ServiceReport serviceReport = new ServiceReport(grsBaseInfo, context);
            grsDispatcher.queryAsync(serviceReport, null, serviceName, this.cacheStore, -1);
        }
        status.setStatus(1);
    }

    // Starts a background query when the entry stored under the given key is about to expire.
    private void refreshIfExpiring(GrsBaseInfo grsBaseInfo, String grsParasKey, Context context) {
        // Same offset as checkCacheStatus, but the queued query names no service.
        if (ExpireUtil.isExpiredWithOffset(this.expireTimes.get(grsParasKey), 300000L)) {
            GrsDispatcher grsDispatcher = this.dispatcher;
            ServiceReport serviceReport = new ServiceReport(grsBaseInfo, context);
            grsDispatcher.queryAsync(serviceReport, null, null, this.cacheStore, -1);
        }
    }

    public KeyValueStore getStore() {
        return this.store;
    }

    public KeyValueStore getCacheStore() {
        return this.cacheStore;
    }

    public Map<String, String> getServiceUrls(GrsBaseInfo grsBaseInfo, String serviceName, CacheStatus status, Context context) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        Map<String, Map<String, String>> map = cachedServices.get(grsParasKey);
        if (map != null && !map.isEmpty()) {
            // The status is set only for a present, non-empty map; otherwise it keeps the value it
            // came in with.
            checkCacheStatus(grsBaseInfo, status, context, serviceName);
            // May be null when this service isn't in the cached answer.
            return map.get(serviceName);
        }
        Logger.i(TAG, StringDecoder._se_v1("").intern() + cachedServices.size());
        // No cached answer gives a new empty map rather than null. Example: right after loadCache
        // with nothing stored, the map is empty, so this branch answers and the status stays 0.
        return new HashMap();
    }

    public void clearCache(GrsBaseInfo grsBaseInfo, Context context) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        KeyValueStore keyValueStore = this.store;
        String suffix = StringDecoder._se_v1("").intern();
        // A fixed value overwrites one suffixed entry instead of removing it; the stored response
        // text under the plain key is not touched.
        keyValueStore.putString(grsParasKey + suffix, StringDecoder._se_v1("").intern());
        this.expireTimes.remove(grsParasKey);
        // Removing from the static map clears this key for every provider instance.
        cachedServices.remove(grsParasKey);
        Logger.i(TAG, StringDecoder._se_v1("").intern() + cachedServices.size());
        // The dispatcher drops its own data for the key too.
        this.dispatcher.removeCache(grsParasKey);
    }

    public void saveResponse(GrsBaseInfo grsBaseInfo, GrsResponse grsResponse, Context context, ServiceReport serviceReport) {
        // Responses with status 2 are not saved, and the cache keeps its previous contents.
        if (grsResponse.getStatus() == 2) {
            Logger.w(TAG, "");
            return;
        }
        // A report without service names is a full answer cached under the parameter key;
        // otherwise the answer goes to fixed store keys and memory is left alone.
        if (serviceReport.getServiceNames().size() == 0) {
            String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
            if (!grsResponse.isNotModified()) {
                this.store.putString(grsParasKey, grsResponse.getServerUrl());
                cachedServices.put(grsParasKey, com.huawei.hms.framework.network.grs.ServiceUrlsParser.parse(grsResponse.getServerUrl()));
            } else {
                // Not modified: the stored text is parsed again so memory matches the store; an
                // empty store gives an empty map, which reads as not cached.
                String cachedResponse = this.store.getString(grsParasKey, "");
                cachedServices.put(grsParasKey, com.huawei.hms.framework.network.grs.ServiceUrlsParser.parse(cachedResponse));
            }
            // An empty ETag leaves the previous one in place.
            if (!TextUtils.isEmpty(grsResponse.getEtag())) {
                this.store.putString(grsParasKey + StringDecoder._se_v1("").intern(), grsResponse.getEtag());
            }
            this.store.putString(grsParasKey + StringDecoder._se_v1("").intern(), grsResponse.getExpires());
            // Long.parseLong requires the expires text to be a decimal long.
            this.expireTimes.put(grsParasKey, Long.valueOf(Long.parseLong(grsResponse.getExpires())));
        } else {
            this.store.putString(StringDecoder._se_v1("").intern(), grsResponse.getServerUrl());
            this.store.putString(StringDecoder._se_v1("").intern(), grsResponse.getExpires());
        }
        Logger.i(TAG, "" + cachedServices.size());
    }

    public GrsDispatcher getDispatcher() {
        return this.dispatcher;
    }

    public void loadCache(GrsBaseInfo grsBaseInfo, Context context) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        String cachedResponse = this.store.getString(grsParasKey, "");
        // The expiry text is read from the suffixed key, with a fixed default.
        String expireValue = this.store.getString(grsParasKey + StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        long expireTime = 0;
        // Expiry stays 0 unless the text matches the fixed pattern and Long.parseLong accepts it;
        // a rejection from parseLong is logged.
        if (!TextUtils.isEmpty(expireValue) && expireValue.matches(StringDecoder._se_v1("").intern())) {
            try {
                expireTime = Long.parseLong(expireValue);
            } catch (NumberFormatException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            }
        }
        // An absent response parses to an empty map, which getServiceUrls treats as not cached.
        cachedServices.put(grsParasKey, com.huawei.hms.framework.network.grs.ServiceUrlsParser.parse(cachedResponse));
        Logger.i(TAG, StringDecoder._se_v1("").intern() + cachedServices.size());
        // Stored even when it is 0, so checkCacheStatus finds a value for this key.
        this.expireTimes.put(grsParasKey, Long.valueOf(expireTime));
        // May queue a background query, with no service name, right after start-up.
        refreshIfExpiring(grsBaseInfo, grsParasKey, context);
    }
}
