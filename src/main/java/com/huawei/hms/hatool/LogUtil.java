/*
 * Writes every message at info level through android.util.Log.
 */
package com.huawei.hms.hatool;

import android.util.Log;

/**
 * Logcat facade of the report tool.
 */
public class LogUtil {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
