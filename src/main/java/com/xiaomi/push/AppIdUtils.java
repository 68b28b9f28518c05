/*
 * Reads the app id from the app's own manifest meta-data through PackageManager.
 */
package com.xiaomi.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

public final class AppIdUtils {
    private AppIdUtils() {
    }

    // The app id that the app gives in its manifest meta-data; null without one.
    public static String getAppId(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Null when the manifest has no meta-data; Bundle.getString also returns null when the
            // key is missing or holds a value that is not a string, such as a number.
            return metaData == null ? null : metaData.getString(StringDecoder._se_v1("").intern());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
