/*
 * Reads and writes a flag that records whether the default notification channel exists, in a
 * private preferences file under PushService's context. Each call fetches the preferences again.
 * PushService.init must run first; otherwise getContext returns null and the call throws.
 */
package com.heytap.mcssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;

/**
 * The push client's own settings, in the context that {@link PushService} was started with.
 */
public final class PushPreferences {
    private static final PushPreferences INSTANCE = new PushPreferences();
    private static final String NAME = StringDecoder._se_v1("").intern();
    private static final String KEY_DEFAULT_CHANNEL = StringDecoder._se_v1("").intern();

    public static PushPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return PushService.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean isDefaultChannelCreated() {
        // Reads false until the flag has been set.
        return preferences().getBoolean(KEY_DEFAULT_CHANNEL, false);
    }

    public void setDefaultChannelCreated(boolean created) {
        // apply saves in the background, so the new value is visible in memory at once but may not
        // be on disk yet.
        preferences().edit().putBoolean(KEY_DEFAULT_CHANNEL, created).apply();
    }
}
