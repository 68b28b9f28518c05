/*
 * Keeps two JSON maps as strings in a private SharedPreferences file, reached through one lazily
 * created instance built from the application context: a timestamp map of key to milliseconds, and
 * an entry map of key to JSON object carrying a time field. Every write reads the whole map, trims
 * it when it reaches its cap, adds the key and writes the whole string back. Entries older than
 * five days are dropped when trimming, and getValidEntries filters them out on read. READ_LOCK
 * serialises entry writes, filtered reads and clear, while WRITE_LOCK serialises timestamp writes.
 */
package com.igexin.push.core.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceCache {

    private static final String keyOne = "";
    private static final String keyTwo = "";
    private static final String keyThree = "";
    private static final String keyFour = "";
    private static final String keyFive = "";
    private static final String keySix = "";

    /**
     * Volatile so a thread that sees a non-null INSTANCE outside the lock also sees its fields
     * fully set.
     */
    private static volatile PreferenceCache INSTANCE = null;

    private static final Object READ_LOCK = new Object();
    private static final Object WRITE_LOCK = new Object();

    private SharedPreferences prefs;

    private PreferenceCache(Context context) {
        // With a null context, prefs stays null, and the public methods that test prefs return
        // early.
        if (context != null) {
            prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        }
    }

    public static PreferenceCache getInstance(Context context) {
        // A null argument throws here, before the null check on INSTANCE.
        final Context applicationContext = context.getApplicationContext();
        if (INSTANCE == null) {
            synchronized (PreferenceCache.class) {
                if (INSTANCE == null) {
                    // Only the first caller's context is used; later calls get the existing
                    // instance whatever context they pass.
                    PreferenceCache cache = new PreferenceCache(applicationContext);
                    INSTANCE = cache;
                }
            }
        }
        return INSTANCE;
    }

    private void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Only String values are stored; any other type applies an empty edit.
        if (value instanceof String) editor.putString(key, (String) value);
        editor.apply();
    }

    private Object getValue(String key, Object defValue) {
        // A non-String default, null included, is returned without reading prefs.
        return defValue instanceof String ? prefs.getString(key, (String) defValue) : defValue;
    }

    // Drops entries older than five days, or the oldest one if none has expired.
    private static void trimTimestampEntries(JSONObject timestamps) {
        try {
            // The map is trimmed only at 150 or more keys; for example, 150 fresh keys lose their
            // oldest one, and the new key brings the count back to 150.
            if (timestamps.length() < 150) return;
            long earliestTime = Long.MAX_VALUE;
            String earliestKey = null;
            boolean removed = false;
            Iterator<String> iterator = timestamps.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                long time = timestamps.getLong(key);
                if (earliestTime > time) {
                    earliestTime = time;
                    earliestKey = key;
                }
                // 432000000 ms is five days (5 × 86,400,000); the iterator's remove is used so the
                // map can shrink while it is being iterated.
                if (time < System.currentTimeMillis() - 432000000L) {
                    iterator.remove();
                    removed = true;
                }
            }
            // This guarantees at least one removal at the cap; earliestKey may name an expired
            // key, but it is only used when nothing was removed.
            if (!removed && earliestKey != null) timestamps.remove(earliestKey);
        } catch (Throwable t) {
            // A non-numeric value stops the scan, and removals already made are kept.
            LogHelper.logException(t);
        }
    }

    private void saveRaw(String data) {
        try {
            putValue(StringDecoder._se_v1("").intern(), data);
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
    }

    // Drops entries older than five days, or the oldest one if none has expired.
    private static void trimParsedEntries(JSONObject entries) {
        try {
            // The cap here is 20 keys; at 20 unexpired entries the oldest is dropped, leaving 19
            // before the caller adds one.
            if (entries.length() < 20) return;
            long earliestTime = Long.MAX_VALUE;
            String earliestKey = null;
            boolean removed = false;
            Iterator<String> iterator = entries.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value must be a JSON object whose time field is a decimal string; anything
                // else throws and ends the trim.
                long time = Long.parseLong(entries.getJSONObject(key).getString(StringDecoder._se_v1("").intern()));
                if (earliestTime > time) {
                    earliestTime = time;
                    earliestKey = key;
                }
                if (time < System.currentTimeMillis() - 432000000L) {
                    iterator.remove();
                    removed = true;
                }
            }
            if (!removed && earliestKey != null) entries.remove(earliestKey);
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
    }

    private JSONObject loadJson() {
        try {
            String json = (String) getValue(StringDecoder._se_v1("").intern(), "");
            // An empty or missing value yields null, as does a parse error after logging.
            if (!TextUtils.isEmpty(json)) return new JSONObject(json);
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
        return null;
    }

    private JSONObject loadObject() {
        try {
            String json = (String) getValue(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(json)) return new JSONObject(json);
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
        return null;
    }

    private String loadRaw() {
        try {
            return (String) getValue(StringDecoder._se_v1("").intern(), null);
        } catch (Throwable t) {
            LogHelper.logException(t);
            return null;
        }
    }

    public final JSONObject getValidEntries() {
        // Expired entries are removed only from the returned copy; stored data is unchanged.
        synchronized (READ_LOCK) {
            try {
                String json = (String) getValue(StringDecoder._se_v1("").intern(), "");
                if (!TextUtils.isEmpty(json)) {
                    JSONObject entries = new JSONObject(json);
                    Iterator<String> iterator = entries.keys();
                    while (iterator.hasNext()) {
                        JSONObject entry = entries.getJSONObject(iterator.next());
                        // The has() test comes first, so a missing field counts as invalid instead
                        // of throwing in parseLong.
                        if (!entry.has(StringDecoder._se_v1("").intern()) || Long.parseLong(entry.getString(StringDecoder._se_v1("").intern())) < System.currentTimeMillis() - 432000000L) {
                            iterator.remove();
                        }
                    }
                    return entries;
                }
            } catch (Throwable t) {
                LogHelper.logException(t);
                return null;
            }
            return null;
        }
    }

    public final void putEntry(String key, JSONObject value) {
        if (prefs == null || TextUtils.isEmpty(key)) return;
        // Holding the lock across read, modify and write keeps two concurrent putEntry calls from
        // losing one another's key.
        synchronized (READ_LOCK) {
            try {
                JSONObject entries = loadObject();
                if (entries == null) entries = new JSONObject();
                // Trimming runs before the put, so an existing key is simply replaced and the
                // count never grows past the cap.
                if (entries.length() > 0) trimParsedEntries(entries);
                entries.put(key, value);
                putValue(StringDecoder._se_v1("").intern(), entries.toString());
            } catch (Throwable t) {
                LogHelper.logException(t);
            }
        }
    }

    public final void saveAll(JSONObject entries) {
        try {
            // Replaces the whole stored map without locking or trimming; failures, including a
            // null prefs, are only logged.
            putValue(StringDecoder._se_v1("").intern(), entries.toString());
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    public final boolean containsEntry(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) return false;
        try {
            JSONObject entries = loadJson();
            // Tests for the key only, with no expiry check, and logs the key when it is found.
            if (entries != null && entries.has(key)) {
                LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(key).append(StringDecoder._se_v1("").intern()).toString(), new Object[0]);
                return true;
            }
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
        return false;
    }

    public final void clear() {
        synchronized (READ_LOCK) {
            try {
                if (prefs != null) {
                    // The empty string is treated as no data by every loader.
                    putValue(StringDecoder._se_v1("").intern(), "");
                }
            } catch (Throwable t) {
                LogHelper.logException(t);
            }
        }
    }

    public final void putTimestamp(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) return;
        // A separate lock from the entry methods, so timestamp writes don't wait on entry writes.
        synchronized (WRITE_LOCK) {
            try {
                JSONObject timestamps = loadJson();
                if (timestamps == null) timestamps = new JSONObject();
                if (timestamps.length() > 0) trimTimestampEntries(timestamps);
                // The current time replaces any earlier timestamp for the same key.
                timestamps.put(key, System.currentTimeMillis());
                putValue("", timestamps.toString());
            } catch (Throwable t) {
                LogHelper.logException(t);
            }
        }
    }

    public final JSONObject getEntries() {
        JSONObject entries = new JSONObject();
        try {
            String json = String.valueOf(getValue(StringDecoder._se_v1("").intern(), ""));
            // An empty stored value gives an empty object; invalid JSON is logged and also yields
            // an empty object.
            return json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            LogHelper.logException(e);
            return entries;
        }
    }
}
