package com.getui.gtc.dim;

import android.text.TextUtils;

import com.getui.gtc.dim.cache.CacheEntry;
import com.getui.gtc.dim.cache.ExpiryCache;
import com.getui.gtc.dim.cache.PageCache;

/**
 * 从内存缓存或数据库缓存中取设备信息，过期的值只在允许时返回
 */
public final class DimRequestExecutor {

    private DimRequestExecutor() {
    }

    public Object query(DimRequest request, boolean allowExpired) {
        String key = request.getKey();
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CacheEntry entry = PageCache.getInstance().getEntry(key);
        ExpiryCache expiryCache = ExpiryCache.getInstance();
        if (entry == null) {
            entry = expiryCache.getEntry(key);
        }
        if (entry == null || entry.value == null) {
            return null;
        }
        return allowExpired || !expiryCache.isExpired(entry, key) ? entry.value : null;
    }

    public static final class Holder {
        private static final DimRequestExecutor INSTANCE = new DimRequestExecutor();

        public static DimRequestExecutor getInstance() {
            return INSTANCE;
        }
    }
}
