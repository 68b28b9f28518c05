/*
 * Static helpers over Android SharedPreferences. The file name is derived from a logical name, the
 * package name and an optional region suffix. The put, get and remove methods check their
 * arguments: a null context or an empty name or key logs a warning and skips the write or returns
 * the default, instead of throwing. Every write goes through commit(), which blocks until it is
 * persisted; this is why the ApplySharedPref lint warning is suppressed.
 */
package com.huawei.hms.scankit.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.scankit.support.AnalyticsLog;

@SuppressLint({"ApplySharedPref"})
public class PrefsStore {
    // Used by every access through getPrefs, so the region suffix decides which file is read. A
    // non-empty region appends its suffix, so stores for different regions are kept in separate
    // files.
    public static String prefsName(Context context, String name) {
        String packageName = context.getPackageName();
        String suffix = ReportFacade.getRegion(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        if (TextUtils.isEmpty(suffix)) {
            return H299b8be0._se_v1("").intern() + name + H299b8be0._se_v1("").intern() + packageName;
        }
        return H299b8be0._se_v1("").intern() + name + H299b8be0._se_v1("").intern() + packageName + H299b8be0._se_v1("").intern() + suffix;
    }

    public static void putLong(Context context, String name, String key, long value) {
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            AnalyticsLog.warn(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return;
        }
        SharedPreferences prefs = getPrefs(context, name);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            // commit() writes synchronously; its boolean result is ignored.
            editor.commit();
        }
    }

    public static void putString(Context context, String name, String key, String value) {
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            AnalyticsLog.warn(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return;
        }
        SharedPreferences prefs = getPrefs(context, name);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    // A null keys array logs a warning and changes nothing. Otherwise each present key is removed
    // and committed on its own, so keys removed before a later failure stay removed. Absent keys
    // are skipped.
    public static void remove(Context context, String name, String... keys) {
        String tag = H299b8be0._se_v1("").intern();
        String message;
        // The two failure cases pick different messages, which are logged once at the end; the
        // successful path returns early and logs nothing.
        if (context == null || TextUtils.isEmpty(name)) {
            message = H299b8be0._se_v1("").intern();
        } else {
            if (keys != null) {
                SharedPreferences prefs = getPrefs(context, name);
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // no keys given means the whole store is cleared
                    if (keys.length == 0) {
                        editor.clear();
                        editor.commit();
                    } else {
                        for (String key : keys) {
                            if (prefs.contains(key)) {
                                editor.remove(key);
                                editor.commit();
                            }
                        }
                    }
                }
                return;
            }
            message = H299b8be0._se_v1("").intern();
        }
        AnalyticsLog.warn(tag, message);
    }

    public static long getLong(Context context, String name, String key, long defaultValue) {
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            AnalyticsLog.warn(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return defaultValue;
        }
        SharedPreferences prefs = getPrefs(context, name);
        // SharedPreferences.getLong throws ClassCastException if the key holds a value of another
        // type.
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE. Unlike the other helpers, this method does not validate
        // its arguments, so callers must pass a non-null context.
        return context.getSharedPreferences(prefsName(context, name), 0);
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            AnalyticsLog.warn(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return defaultValue;
        }
        SharedPreferences prefs = getPrefs(context, name);
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    // Notes each key as saved now.
    public static void saveKeys(Context context, String name, String[] keys) {
        // Every key receives the same timestamp, and each one is committed separately through
        // putLong.
        long now = System.currentTimeMillis();
        for (String key : keys) {
            putLong(context, name, key, now);
        }
    }
}
