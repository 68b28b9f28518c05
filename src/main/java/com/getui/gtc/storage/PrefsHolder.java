/*
 * Groups three small preference-backed stores, reached through the lazily created ConfigStore
 * singleton: per-id download records, one cached JSON object and a RecordBuffer. Each store uses
 * its own preferences file named after its class, and every write commits synchronously.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.store.RecordBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载次数记录（按条目 id 保存 [时间, 次数]）
 */
public final class PrefsHolder {

    private final SharedPreferences preferences;

    PrefsHolder(Context context) {
        preferences = context.getSharedPreferences(PrefsHolder.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * A missing or unreadable record becomes an empty array, so both getters then fall back to 0.
     */
    private JSONArray downloadRecord(int id) {
        try {
            return new JSONArray(preferences.getString(String.valueOf(id), null));
        } catch (Throwable e) {
            return new JSONArray();
        }
    }

    public int getDownloadCount(int id) {
        // Index 1 holds the count; a stored [5000,3] gives a count of 3 and, through
        // getDownloadTime, a time of 5000.
        return downloadRecord(id).optInt(1);
    }

    public long getDownloadTime(int id) {
        return downloadRecord(id).optLong(0);
    }

    public void saveDownloadRecord(int id, long time, int count) {
        // Overwrites the whole record with a two-element JSON array, time first and count second.
        preferences.edit().putString(String.valueOf(id), new JSONArray().put(time).put(count).toString()).commit();
    }

    /**
     * 保存一个 JSON 对象
     */
    public static final class JsonCache {
        private final SharedPreferences preferences;

        JsonCache(Context context) {
            preferences = context.getSharedPreferences(JsonCache.class.getName(), Context.MODE_PRIVATE);
        }

        public JSONObject get() {
            try {
                // A missing value and text that is not a JSON object both give null.
                return new JSONObject(preferences.getString(JsonCache.class.getName(), null));
            } catch (Throwable e) {
                return null;
            }
        }

        public void set(JSONObject value) {
            // Passing null stores null, which removes the key, so get then returns null.
            preferences.edit().putString(JsonCache.class.getName(), value != null ? value.toString() : null).commit();
        }
    }

    /**
     * Creates the three stores together from the provider context.
     */
    public static final class ConfigStore {
        public final PrefsHolder prefs;
        public final JsonCache cache;
        public final RecordBuffer recordBuffer;

        private ConfigStore(Context context) {
            prefs = new PrefsHolder(context);
            cache = new JsonCache(context);
            recordBuffer = new RecordBuffer(context);
        }

        /**
         * The holder class delays building the instance until getInstance is first called, and
         * class initialization makes that happen once.
         */
        private static final class Holder {
            private static final ConfigStore INSTANCE = new ConfigStore(GtcProvider.context());
        }

        public static ConfigStore getInstance() {
            return Holder.INSTANCE;
        }
    }
}
