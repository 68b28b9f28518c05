/*
 * Wraps one private SharedPreferences file; every write is a single edit committed synchronously.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A private SharedPreferences file, written at once.
 */
public class PLSharedPreferences {
    private final SharedPreferences preferences;

    public PLSharedPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void putString(String key, String value) {
        // commit writes to disk on the calling thread before it returns, unlike apply, so each
        // write blocks briefly; its success flag isn't passed on.
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
