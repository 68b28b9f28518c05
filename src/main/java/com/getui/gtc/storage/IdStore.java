/*
 * Keeps ids in a private preferences file keyed by the decimal type number, and loads the client
 * id and the persisted id into volatile fields when constructed.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * client id 的本地存储，按类型保存
 */
public final class IdStore {

    /**
     * The type numbers double as preference keys, so type 4 is stored under the key "4".
     */
    public static final int TYPE_CLIENT_ID = 4;
    public static final int TYPE_PERSISTED_ID = 9;

    private final SharedPreferences preferences;
    public volatile String clientId;
    public volatile String persistedId;

    IdStore(Context context) {
        preferences = context.getSharedPreferences(IdStore.class.getName(), Context.MODE_PRIVATE);
        clientId = preferences.getString(String.valueOf(TYPE_CLIENT_ID), null);
        persistedId = preferences.getString(String.valueOf(TYPE_PERSISTED_ID), null);
    }

    /**
     * Writes only to preferences and leaves the volatile fields untouched; returns whether the
     * synchronous commit succeeded.
     */
    public boolean save(int type, String value) {
        return preferences.edit().putString(String.valueOf(type), value).commit();
    }
}
