/*
 * Holds values with their timestamps in a concurrent in-memory map, shared through one instance;
 * nothing is persisted. putEntry drops special and empty keys and stamps each entry, and getEntry
 * hands out copies of list values.
 */
package com.getui.gtc.dim.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.dim.pkgquery.DimLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存，按 key 保存值及其时间戳，非持久化
 */
public final class PageCache {

    private static final List<String> reservedKeys = Arrays.asList(
            H299b8be0._se_v1("").intern(),
            H299b8be0._se_v1("").intern(),
            H299b8be0._se_v1("").intern(),
            H299b8be0._se_v1("").intern()
    );

    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    public static PageCache getInstance() {
        return Holder.getInstance();
    }

    public final CacheEntry getEntry(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        CacheEntry entry = entries.get(key);

        if (entry != null) {
            Object value = entry.value;

            if (value instanceof List) {
                List list = (List) value;

                // 返回列表副本，避免外部修改缓存内容
                value = list.isEmpty()
                        ? Collections.emptyList()
                        : new ArrayList<>(list);

                // The copy is wrapped in a new entry with the same timestamp, leaving the stored
                // entry untouched. Non-list values come back as the stored entry itself, and an
                // empty list becomes the immutable empty list.
                entry = new CacheEntry(value, entry.timestamp);
            }
        }

        return entry;
    }

    public final void putEntry(String key, Object value, long timestamp) {
        // Special keys are logged and dropped before the empty-key check. A timestamp of 0 or less
        // is replaced by the current time, and a later put for the same key replaces the earlier
        // entry.
        if (DimPolicy.isSpecialKey(key)) {
            DimLogger.log(key + H299b8be0._se_v1("").intern() + value);
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        CacheEntry entry = new CacheEntry(value, timestamp > 0 ? timestamp : System.currentTimeMillis());

        DimLogger.log(key + H299b8be0._se_v1("").intern() + value);
        entries.put(key, entry);
    }

    public static final class Holder {
        private static final PageCache INSTANCE = new PageCache();

        public static PageCache getInstance() {
            return INSTANCE;
        }
    }

    private PageCache() {
    }
}
