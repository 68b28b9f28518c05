/*
 * Thin wrappers over android.util.Log. Each method writes one message at a fixed level, and
 * several methods share each level. The Context forms use the app's package name as the tag. A
 * volatile debug flag is stored and read here, but no log method in this class checks it before
 * writing.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * The vivo client's log. The *WithContext and logToClient forms write under the app's package name.
 */
public final class LogUtil {
    /**
     * volatile, so a change made by setDebug on one thread is seen by isDebug on any other thread
     * without locking.
     */
    private static volatile boolean debug;

    private LogUtil() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * d and debug both write at debug level, passing the tag and message to Log unchanged.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * info, log and logInfo are three names for the same info-level write.
     */
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * e, error and logError all write at error level; the three-argument forms also append the
     * throwable's stack trace.
     */
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * The tag is context.getPackageName(), so a null context throws NullPointerException before
     * anything is logged.
     */
    public static void verboseWithContext(Context context, String message) {
        Log.v(context.getPackageName(), message);
    }

    public static void infoWithContext(Context context, String message) {
        Log.i(context.getPackageName(), message);
    }

    public static void logInfo(Context context, String message) {
        Log.i(context.getPackageName(), message);
    }

    /**
     * Makes the same write as infoWithContext and logInfo(Context, String).
     */
    public static void logToClient(Context context, String message) {
        Log.i(context.getPackageName(), message);
    }

    public static void errorWithContext(Context context, String message) {
        Log.e(context.getPackageName(), message);
    }

    public static void logError(Context context, String message) {
        Log.e(context.getPackageName(), message);
    }
}
