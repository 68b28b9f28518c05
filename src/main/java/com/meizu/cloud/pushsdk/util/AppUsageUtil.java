/*
 * Stores per-package values in one private SharedPreferences file, keying each entry by a kind
 * number put in front of the package name. Writes use apply(), which saves to disk in the
 * background; a read made right after in the same process already sees the new value. The
 * notification checks ask the system's NotificationManager on API 24 and above, and report enabled
 * below that.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

/**
 * What the push client keeps per app package (token, one-time pass, ad app use, alias, push id),
 * and whether the app's notifications are on.
 */
public class AppUsageUtil {
    /**
     * These kind numbers are part of the stored keys, so changing one loses access to values
     * already saved under it.
     */
    private static final int TOKEN = 0;
    private static final int ALLOWED = 1;
    private static final int LAST_USED = 2;
    private static final int ALIAS = 3;
    private static final int PUSH_ID = 4;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    private static String key(int kind, String packageName) {
        // For example, kind 3 and package a.b give the key 3a.b. With single-digit kinds, the
        // first character alone tells the kinds apart.
        return kind + packageName;
    }

    public static String getSavedToken(Context context, String packageName) {
        return preferences(context).getString(key(TOKEN, packageName), null);
    }

    public static void saveToken(Context context, String packageName, String token) {
        preferences(context).edit().putString(key(TOKEN, packageName), token).apply();
    }

    public static boolean isAllowed(Context context, String packageName) {
        // Defaults to true, so a package that was never written counts as allowed.
        return preferences(context).getBoolean(key(ALLOWED, packageName), true);
    }

    public static void setAllowed(Context context, String packageName, boolean allowed) {
        preferences(context).edit().putBoolean(key(ALLOWED, packageName), allowed).apply();
    }

    public static long getLastUsedTime(Context context, String packageName) {
        // A result of 0 means no time has been recorded for the package.
        return preferences(context).getLong(key(LAST_USED, packageName), 0);
    }

    public static void saveTimestamp(Context context, String packageName, long time) {
        preferences(context).edit().putLong(key(LAST_USED, packageName), time).apply();
    }

    public static String getAlias(Context context, String packageName) {
        return preferences(context).getString(key(ALIAS, packageName), null);
    }

    public static void setAlias(Context context, String packageName, String alias) {
        preferences(context).edit().putString(key(ALIAS, packageName), alias).apply();
    }

    public static String getPushId(Context context, String packageName) {
        return preferences(context).getString(key(PUSH_ID, packageName), null);
    }

    /**
     * The id comes before the package here, unlike the order in the other setters.
     */
    public static void setPushId(Context context, String pushId, String packageName) {
        preferences(context).edit().putString(key(PUSH_ID, packageName), pushId).apply();
    }

    public static boolean isNotificationEnabled(Context context, String packageName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 24 the manager is never asked, and notifications count as on.
        return Build.VERSION.SDK_INT < 24 || manager.areNotificationsEnabled();
    }

    public static boolean isChannelEnabled(Context context, String packageName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getImportance gives the app's overall notification importance, and IMPORTANCE_NONE means
        // its notifications are blocked. Below API 24 this reports true.
        return Build.VERSION.SDK_INT < 24 || manager.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
