/*
 * Logs every line under one tag. Only logVerbose depends on the debug flag, which
 * ZXManager.setDebug sets and which is volatile so every thread sees the change. Warnings, errors
 * and throwables are always logged.
 */
package com.zx.sync;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The client's log; verbose lines only while debug is on.
 */
public class LogHelper {
    private static final String TAG = StringDecoder._se_v1("").intern();

    public static volatile boolean debug;

    public static void logVerbose(String message) {
        if (debug) {
            Log.v(TAG, message);
        }
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logThrowable(Throwable error) {
        // String.valueOf turns a null message into the text "null" instead of passing null as the
        // log text.
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
