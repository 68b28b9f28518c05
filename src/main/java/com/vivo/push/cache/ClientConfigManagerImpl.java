/*
 * Reads and writes two booleans in the client's private SharedPreferences file. Each getInstance
 * call opens a new wrapper over the same file, so the object caches nothing.
 */
package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The client's push settings: push on or off, and the debug mode the push app set.
 */
public final class ClientConfigManagerImpl {
    private static final String KEY_ENABLE_PUSH = StringDecoder._se_v1("").intern();
    private static final String KEY_DEBUG = StringDecoder._se_v1("").intern();
    private final SharedPreferences preferences;

    private ClientConfigManagerImpl(Context context) {
        this.preferences = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    public boolean isEnablePush() {
        // Push counts as on until a value is stored. After clearPush it reads as on again.
        return this.preferences.getBoolean(KEY_ENABLE_PUSH, true);
    }

    public boolean isDebug() {
        // Debug mode is off until a result command stores it.
        return this.preferences.getBoolean(KEY_DEBUG, false);
    }

    // Keeps the debug mode of a result command (1 is on) and returns it.
    public boolean isDebug(int result) {
        boolean debug = result == 1;
        // apply writes in the background; the value is returned at once without waiting for the
        // write.
        this.preferences.edit().putBoolean(KEY_DEBUG, debug).apply();
        return debug;
    }

    public void clearPush() {
        // Only the push switch is removed; the stored debug mode stays.
        this.preferences.edit().remove(KEY_ENABLE_PUSH).apply();
    }
}
