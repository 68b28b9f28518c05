/*
 * Writes push client messages to the Android log, at error or debug level, under one fixed tag.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogUtils {
    /**
     * The tag is computed once, when the class loads.
     */
    private static final String TAG = StringDecoder._se_v1("").intern();

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
