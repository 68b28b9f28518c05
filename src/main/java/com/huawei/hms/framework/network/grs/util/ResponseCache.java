/*
 * Process-wide map from string keys to entries that record when a response was stored and how long
 * it stays usable. getEntry and putEntry only look up and store, so callers check isValid on the
 * returned entry themselves. A ConcurrentHashMap lets the static map be used from several threads.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存工具类
 */
public class ResponseCache {

    /**
     * No method in this class removes an entry, so the map grows with each distinct key.
     */
    private static final Map<String, Entry> cache = new ConcurrentHashMap<String, Entry>(16);

    /**
     * Returns the entry from the cache.
     */
    public static Entry getEntry(String key) {
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + cache.size());
        // Returns null for an unknown key; ConcurrentHashMap throws NullPointerException on a null
        // key.
        final Entry entry = cache.get(key);
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + cache.size());
        return entry;
    }

    /**
     * put the entry into the cache.
     */
    public static void putEntry(String key, Entry entry) {
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + cache.size());
        cache.put(key, entry);
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + cache.size());
    }

    /**
     * 缓存实体
     */
    public static class Entry {

        /**
         * TTL
         */
        private final long ttl;
        /**
         * 基于 elapsedRealtime 的时间戳
         */
        private final long timestamp;

        public Entry(long ttl, long timestamp) {
            this.ttl = ttl;
            this.timestamp = timestamp;
        }

        /**
         * Check whether a cache entry is valid.
         *
         * @return 缓存是否有效
         */
        public boolean isValid() {
            // The timestamp must come from SystemClock.elapsedRealtime, not wall-clock time.
            // Example: stored at 5000 with ttl 1000, the entry stays valid while elapsedRealtime
            // is at most 6000.
            return SystemClock.elapsedRealtime() - timestamp <= ttl;
        }
    }
}
