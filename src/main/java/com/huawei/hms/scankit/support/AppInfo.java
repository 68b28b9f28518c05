/*
 * Supplies the kit's display version string and a default device id, which is read from the
 * Android secure settings through the context held by AppContext.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.provider.Settings;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The kit's version and the device's default id.
 */
public class AppInfo {
    public static String getDisplayVersion() {
        return StringDecoder._se_v1("").intern();
    }

    // The Android id, or "" without a context.
    public static String getDefaultValue() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider also becomes empty, so callers never receive null.
        return id == null ? "" : id;
    }
}
