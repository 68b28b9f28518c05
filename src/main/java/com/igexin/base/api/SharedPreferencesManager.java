/*
 * Stores every value as text in a private preferences file named by the caller, opened through the
 * static PushConfig.context.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushConfig;

// Text values in a named preferences file of the app.
public final class SharedPreferencesManager {
    private final SharedPreferences prefs;

    private SharedPreferencesManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPreferencesManager get(String name) {
        // Builds a new wrapper on every call; if PushConfig.context has not been set yet, this
        // throws NullPointerException.
        return new SharedPreferencesManager(PushConfig.context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public final Object getParam(String key, Object defaultValue) {
        // The result is always a String whatever the default's type: a default of 5 comes back as
        // "5", and a null default as "null".
        return prefs.getString(key, String.valueOf(defaultValue));
    }

    public final void saveParam(String key, Object value) {
        // apply writes the file in the background, while reads through the same preferences see
        // the new value at once.
        prefs.edit().putString(key, String.valueOf(value)).apply();
    }
}
