/*
 * Reads and writes longs and strings in private SharedPreferences files named on each call. An
 * instance holds only a context, and all state lives in the files.
 */
package com.xiaomi.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in named shared preferences files.
 */
public final class PreferenceStore {
    private final Context context;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore getInstance(Context context) {
        // Returns a new wrapper on each call. Android keeps one SharedPreferences object per file
        // name, so all wrappers see the same values.
        return new PreferenceStore(context);
    }

    private SharedPreferences preferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String name, String key) {
        // Returns 0 when nothing was stored, so a missing value can't be told apart from a stored
        // 0.
        return preferences(name).getLong(key, 0L);
    }

    public void putLong(String name, String key, long value) {
        // apply saves in the background, and reads in this process see the new value at once.
        preferences(name).edit().putLong(key, value).apply();
    }

    public String getString(String name, String key) {
        // Null when the key is missing.
        return preferences(name).getString(key, null);
    }

    public void putString(String name, String key, String value) {
        preferences(name).edit().putString(key, value).apply();
    }
}
