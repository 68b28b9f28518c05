/*
 * Keeps string key-value pairs in a PLSharedPreferences file named by the given file name followed
 * directly by the package name. One preferences object is shared for each combined name through a
 * static map, so every store opened on the same file reads, writes and locks the same object. On
 * construction the stored values are wiped whenever the app's version code differs from the one
 * saved under a reserved key, and the new code is then saved. Each accessor synchronizes on the
 * shared object and returns defaults when there is none.
 */
package com.huawei.hms.framework.network.grs.e;

import android.content.Context;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * String store backed by PLSharedPreferences, shared per file name and package name.
 */
public class KeyValueStore {
    private static final String TAG = "";
    /**
     * Static cache keyed by fileName + packageName with no separator, so all instances for one
     * file share a single preferences object.
     */
    private static final Map<String, PLSharedPreferences> PREFERENCES_BY_NAME = new ConcurrentHashMap(16);
    /**
     * This shared object is also the monitor every accessor locks on, so instances for the same
     * file serialize against each other.
     */
    private final PLSharedPreferences preferences;

    public KeyValueStore(Context context, String fileName) {
        String packageName = context.getPackageName();
        Logger.d(TAG, StringDecoder._se_v1("").intern(), packageName);
        if (PREFERENCES_BY_NAME.containsKey(fileName + packageName)) {
            this.preferences = PREFERENCES_BY_NAME.get(fileName + packageName);
        } else {
            PLSharedPreferences pLSharedPreferences = new PLSharedPreferences(context, fileName + packageName);
            this.preferences = pLSharedPreferences;
            PREFERENCES_BY_NAME.put(fileName + packageName, pLSharedPreferences);
        }
        // Must run after preferences is assigned, because the version check reads and writes
        // through getString, clear and putString.
        clearOnVersionChange(context);
    }

    // Clears the stored values when the app's version code differs from the stored one.
    private void clearOnVersionChange(Context context) {
        Logger.i(TAG, StringDecoder._se_v1("").intern() + ContextHolder.getAppContext());
        // The application context, when set, takes precedence over the context passed in.
        if (ContextHolder.getAppContext() != null) {
            context = ContextHolder.getAppContext();
        }
        try {
            // The version code is turned into a decimal string so it can be compared with the
            // string stored under the version key.
            String versionCode = Long.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionCode);
            String versionKey = StringDecoder._se_v1("").intern();
            // When nothing is saved yet, the empty default never equals a number string, so a
            // fresh file is cleared and then stamped with the current version.
            String savedVersion = getString(versionKey, "");
            if (!versionCode.equals(savedVersion)) {
                Logger.i(TAG, StringDecoder._se_v1("").intern(), savedVersion, versionCode);
                // Clearing must come before saving the new version, otherwise clear() would erase
                // the version key too and every start would wipe the file again.
                clear();
                putString(versionKey, versionCode);
            }
        } catch (PackageManager.NameNotFoundException unused) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Returns defaultValue both when there is no preferences object and when the key is missing.
     */
    public String getString(String key, String defaultValue) {
        PLSharedPreferences pLSharedPreferences = this.preferences;
        if (pLSharedPreferences == null) {
            return defaultValue;
        }
        synchronized (pLSharedPreferences) {
            defaultValue = this.preferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns a new empty HashMap when there is no preferences object, otherwise whatever the
     * preferences return, read under the lock.
     */
    public Map<String, ?> getAll() {
        PLSharedPreferences pLSharedPreferences = this.preferences;
        if (pLSharedPreferences == null) {
            return new HashMap();
        }
        synchronized (pLSharedPreferences) {
            return this.preferences.getAll();
        }
    }

    public void remove(String key) {
        PLSharedPreferences pLSharedPreferences = this.preferences;
        if (pLSharedPreferences != null) {
            synchronized (pLSharedPreferences) {
                this.preferences.remove(key);
            }
        }
    }

    public void clear() {
        PLSharedPreferences pLSharedPreferences = this.preferences;
        if (pLSharedPreferences != null) {
            synchronized (pLSharedPreferences) {
                this.preferences.clear();
            }
        }
    }

    public void putString(String key, String value) {
        PLSharedPreferences pLSharedPreferences = this.preferences;
        if (pLSharedPreferences != null) {
            synchronized (pLSharedPreferences) {
                this.preferences.putString(key, value);
            }
        }
    }
}
