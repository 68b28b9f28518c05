/*
 * Compares the running system's SDK level, or one app's declared target SDK, against fixed API
 * levels.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/**
 * What the system (and an app) supports, by SDK level.
 */
public class MinSdkChecker {
    public static boolean isSupportSetDrawableSmallIcon() {
        // M is API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSupportNotificationChannel() {
        // O is API 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Whether the app takes a message as its JSON text rather than as a parcel (apps that target Android 13 and later).
     */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        try {
            // TIRAMISU is API 33. For example, an app targeting 34 gives true and one targeting 31
            // gives false.
            return context.getPackageManager().getApplicationInfo(packageName, 0).targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
        } catch (Exception e) {
            // Any failure, such as the package not being installed, answers false.
            return false;
        }
    }
}
