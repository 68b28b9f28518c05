/*
 * Keeps per-key expiry intervals in an in-memory map backed by a database table, and decides
 * whether a cached entry's age has passed its interval. getExpiry answers from the map first and
 * reads the table once per missing key, while setExpiry writes only the map. isExpired picks the
 * interval from the map, a fixed fallback key or a built-in per-key TTL, and may replace it with
 * the earliest interval across enabled callers from findEarliestExpiry. The single instance comes
 * from Holder, and creating it prepares the database table.
 */
package com.getui.gtc.dim.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.db.DbManager;
import com.getui.gtc.dim.Caller;
import com.getui.gtc.dim.db.CacheTable;
import com.getui.gtc.dim.db.DimDatabase;
import com.getui.gtc.dim.pkgquery.DimLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 有效期缓存，条目持久化于数据库
 * String key
 * long value -- expiry
 */
public final class ExpiryCache {

    // 5秒
    private static final long TTL_SHORT = 5 * 1000L;

    // 6小时
    private static final long TTL_MEDIUM = 6 * 60 * 60 * 1000L;

    // 1天
    private static final long TTL_LONG = 24 * 60 * 60 * 1000L;

    /**
     * Key to interval in milliseconds. It may hold null values, which getExpiry stores so that a
     * key missing from the table is not looked up again. It is a plain HashMap with no locking.
     */
    public final Map<String, Long> expiries = new HashMap<>();

    /**
     * The instance is built when Holder is first loaded, so the constructor's database setup runs
     * once, on the first call.
     */
    public static ExpiryCache getInstance() {
        return Holder.getInstance();
    }

    private ExpiryCache() {
        try {
            DbManager.init(GtcProvider.context(), DimDatabase.class, CacheTable.class);
            DbManager.getTable(DimDatabase.class, CacheTable.class).refreshSchema();
        } catch (Throwable e) {
            // Setup failures are only logged, so the instance is still created and later table
            // calls may fail instead.
            DimLogger.logThrowable(e);
        }
    }

    /**
     * Returns null for a null or empty key without touching the database; otherwise returns
     * whatever the table's loadRecord gives.
     */
    public static CacheEntry getEntry(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return DbManager.getTable(DimDatabase.class, CacheTable.class).loadRecord(key);
    }

    /**
     * Returns false for a null or empty key; otherwise reports the table's saveRecord result.
     */
    public static boolean putEntry(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        return DbManager.getTable(DimDatabase.class, CacheTable.class).saveRecord(key, value);
    }

    /**
     * The map is checked first, and a key that is present is answered without the database even
     * when its value is null.
     */
    private Long getExpiry(String key) {
        try {
            Long expiry;

            if (expiries.containsKey(key)) {
                expiry = expiries.get(key);
            } else {
                CacheEntry entry = ExpiryCache.getInstance().getEntry(key);
                // A stored value that is not a Long throws here, so the catch returns null and
                // nothing is cached, and the table is read again on the next call.
                expiry = entry != null ? (Long) entry.value : null;
                DimLogger.log(H299b8be0._se_v1("").intern() + key + H299b8be0._se_v1("").intern() + expiry);
                // 此处无论是否为 null 保存即可
                expiries.put(key, expiry);
            }

            return expiry;
        } catch (Throwable e) {
            DimLogger.log(H299b8be0._se_v1("").intern(), e);
        }

        return null;
    }

    /**
     * Maps a known key to a fixed lifetime in milliseconds: 5,000 for the short group, 21,600,000
     * for the medium group and 86,400,000 for the long group. The switch on hashCode only narrows
     * the candidates, and each case confirms with equals because different strings can share a
     * hash. Any other key gets 0, and a null key throws.
     */
    private static long getTtl(String key) {
        switch (key.hashCode()) {
            case 320892099:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320894021:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320894022:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320894982:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320894983:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320894984:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320894985:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320895943:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320895944:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320895945:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320895946:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320896904:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320896905:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_SHORT;
                }
                break;
            case 320919007:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_MEDIUM;
                }
                break;
            case 320919008:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_MEDIUM;
                }
                break;
            case 320919009:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_MEDIUM;
                }
                break;
            case 320919011:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_MEDIUM;
                }
                break;
            case 1672919129:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672919131:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672919132:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672920090:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672920092:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672920093:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672921051:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672921052:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672922012:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672922973:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672922974:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672923934:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672923936:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672923937:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672924895:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            case 1672925856:
                if (key.equals(H299b8be0._se_v1("").intern())) {
                    return TTL_LONG;
                }
                break;
            default:
                break;
        }

        // With a 0 TTL and no stored interval, isExpired treats any entry older than 0 ms as
        // expired.
        return 0L;
    }

    /**
     * 获取各调用方中最早的有效期，任一启用的调用方无记录时返回 null
     */
    public final Long findEarliestExpiry(String key, String uid) {
        Long expiry;

        // With a uid, only that caller's interval is read under the composite key. Caller.valueOf
        // normalizes the name, so the uid must name a Caller.
        if (!TextUtils.isEmpty(uid)) {
            uid = Caller.valueOf(uid).name();
            expiry = getExpiry(key + H299b8be0._se_v1("").intern() + uid);
        } else {
            DimSettings settings = DimSettings.getInstance();
            Long earliestExpiry = null;
            int mode = settings.getCallerMask();
            RetryConfig config = RetryConfig.forName(key);

            // If there is no RetryConfig for the key, or no caller in the mask is enabled, the
            // result stays null.
            if (config != null) {
                for (Caller caller : Caller.values()) {
                    uid = caller.name();

                    // Only callers whose bit is in the mask take part.
                    if (caller.containAt(mode)) {
                        Boolean status = settings.getStatus(config.key, uid);
                        expiry = getExpiry(key + H299b8be0._se_v1("").intern() + uid);
                        DimLogger.log(H299b8be0._se_v1("").intern() + key
                                + H299b8be0._se_v1("").intern() + caller
                                + H299b8be0._se_v1("").intern() + status
                                + H299b8be0._se_v1("").intern() + expiry);

                        // A null status counts as enabled. One enabled caller with no interval
                        // makes the whole result null and stops the loop; otherwise the smallest
                        // interval wins. For example, enabled callers with 3000 and 5000 give
                        // 3000, but adding an enabled caller with no interval gives null.
                        if (status == null || status) {
                            if (expiry == null) {
                                earliestExpiry = null;
                                break;
                            } else if (earliestExpiry == null || expiry < earliestExpiry) {
                                earliestExpiry = expiry;
                            }
                        }
                    }
                }
            }

            expiry = earliestExpiry;
        }

        return expiry;
    }

    /**
     * Writes only the in-memory map, not the table. Because getExpiry checks the map first, this
     * value shadows any stored one for the life of the instance. A null or empty key is ignored.
     */
    public final void setExpiry(String key, long expiry) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        expiries.put(key, expiry);
        DimLogger.log(H299b8be0._se_v1("").intern() + key + H299b8be0._se_v1("").intern() + expiry);
    }

    /**
     * Expects a non-null entry, since its timestamp is read below. The interval is chosen in this
     * order: the map value for key, then the map value under a fixed fallback key, then
     * getTtl(key). When the policy flag is set, a non-null earliest interval across callers
     * replaces it.
     */
    public final boolean isExpired(CacheEntry entry, String key) {
        long now = System.currentTimeMillis();
        long ttl = getTtl(key);
        // This reads only the map, not the table, so intervals that getExpiry has not yet loaded
        // are not seen here.
        Long expiry = expiries.get(key);

        if (expiry == null) {
            expiry = expiries.get(H299b8be0._se_v1("").intern());
        }

        long interval = expiry != null ? expiry : ttl;
        Long key_expiry = null;

        // The bit with value 2 in the policy flags turns on the per-caller override, which looks
        // up the RetryConfig tag rather than the key itself.
        if ((DimSettings.getInstance().getPolicyFlags() & 2) != 0) {
            RetryConfig config = RetryConfig.forName(key);

            if (config != null) {
                key_expiry = findEarliestExpiry(config.tag, null);
            }
        } else {
            DimLogger.log(H299b8be0._se_v1("").intern());
        }

        if (key_expiry != null) {
            interval = key_expiry;
        }

        DimLogger.log(H299b8be0._se_v1("").intern() + key
                + H299b8be0._se_v1("").intern() + expiry
                + H299b8be0._se_v1("").intern() + ttl
                + H299b8be0._se_v1("").intern() + key_expiry
                + H299b8be0._se_v1("").intern() + interval);

        // The comparison is strictly greater. With timestamp 1000 and interval 5000, now 6000
        // gives 5000 and is not expired, while now 7000 gives 6000 and is expired.
        boolean expired = now - entry.timestamp > interval;

        if (expired) {
            DimLogger.debug(H299b8be0._se_v1("").intern().concat(String.valueOf(key)));
        }

        return expired;
    }

    /**
     * Holds the single instance; class loading ensures it is created once, on first access.
     */
    public static final class Holder {
        private static final ExpiryCache INSTANCE = new ExpiryCache();

        public static ExpiryCache getInstance() {
            return INSTANCE;
        }
    }
}
