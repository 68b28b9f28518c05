/*
 * Writes messages at info, warning and error level to android.util.Log under one tag decoded at
 * class load; subclasses only add other names for these calls.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The xiaomi client's log; {@link ChannelLogger} and {@link PushLogger} are its other names.
 */
public class Logger {
    private static final String TAG = StringDecoder._se_v1("").intern();

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Throwable throwable) {
        // The throwable's message becomes the log text, followed by its stack trace; a null
        // throwable throws NullPointerException here.
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
