/*
 * Wraps one private SharedPreferences file, named by StringDecoder, behind a singleton. Every call
 * fetches the preferences through PushConfig.context, so that context must be set before any use.
 * Writes use apply, which returns at once and saves in the background.
 */
package com.igexin.push.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;

// Values the push client keeps across starts, in the app's preferences.
public final class PersistentStore {
    private static final PersistentStore instance = new PersistentStore();

    public static PersistentStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PushConfig.context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public final long getLong(String key, long... defaultValue) {
        // The optional default is the first vararg; with none given, a missing key reads as 0.
        return prefs().getLong(key, defaultValue.length > 0 ? defaultValue[0] : 0L);
    }

    public final void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public final void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // the app asked for the client's kept values to go
    public final void reset() {
        // Clears every key in this preferences file, not only the keys written through this class.
        prefs().edit().clear().apply();
    }
}
