/*
 * Static pass-through to android.util.Log: info and warning messages reach logcat unchanged under
 * the caller's tag.
 */
package com.huawei.hms.common.util;

import android.util.Log;

/**
 * Logcat facade of the base kit.
 */
public class Logger {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
