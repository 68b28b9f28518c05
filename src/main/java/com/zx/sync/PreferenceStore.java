/*
 * Keeps the client's values in one private SharedPreferences file, under the decimal text of each
 * numeric key, plus an int flag. Each call looks the file up again through ClientState.appContext,
 * so no call works before that context is set.
 */
package com.zx.sync;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The client's values by number (switch 20, event queues 23 and 321, activity logs 61 and 62)
 * and its on/off flag, kept in the app's preferences.
 */
public class PreferenceStore {
    private static final String NAME = StringDecoder._se_v1("").intern();
    private static final String FLAG = StringDecoder._se_v1("").intern();

    private SharedPreferences preferences() {
        return ClientState.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getValue(int key) {
        // Returns null when the key was never stored.
        return preferences().getString(String.valueOf(key), null);
    }

    /**
     * Stores a value; now (commit) or in the background.
     */
    public void saveValue(int key, String value, boolean commit) {
        // The key is stored as its decimal text, e.g. 20 becomes the preference name "20".
        SharedPreferences.Editor editor = preferences().edit().putString(String.valueOf(key), value);
        // commit writes before returning and reports success, which is ignored here; apply returns
        // at once and writes later.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void updateFlag(int flag) {
        // Written with commit, so the new flag is stored before the method returns.
        preferences().edit().putInt(FLAG, flag).commit();
    }

    public int getFlag() {
        // Defaults to 1, which counts as on, when no flag was stored.
        return preferences().getInt(FLAG, 1);
    }
}
