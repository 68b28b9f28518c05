/*
 * Stores int counts in a private preferences file of the client's shared context; the file name is
 * decoded on each access.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClientManager;

/**
 * Counts that the push app hands the client, kept in the client's preferences.
 */
public final class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    private StatsManager() {
    }

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return PushClientManager.getInstance().getContext()
                .getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, and a getInt that follows already sees the new
        // value.
        preferences().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        // Returns defaultValue when the key was never stored.
        return preferences().getInt(key, defaultValue);
    }
}
