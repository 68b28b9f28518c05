/*
 * Static filter over android.util.Log. All methods share one volatile level, set globally by
 * setLevel and compared with Android's priority constants, where higher means more severe.
 */
package com.huawei.hms.scankit.support;

import android.util.Log;

import java.util.Locale;

/**
 * The kit's log: messages below the level are dropped.
 */
public final class Logger2 {
    private static volatile int level = Log.INFO;

    private Logger2() {
    }

    public static void setLevel(int minimum) {
        level = minimum;
    }

    private static void println(int priority, String tag, String message) {
        // With level INFO, debug and verbose messages are dropped and warn is printed; null
        // messages are always dropped.
        if (priority >= level && message != null) {
            Log.println(priority, tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        println(Log.VERBOSE, tag, message);
    }

    public static void verboseFormat(String tag, String format, Object[] args) {
        // The level is checked before formatting, so String.format is skipped when verbose output
        // is off.
        if (Log.VERBOSE >= level) {
            println(Log.VERBOSE, tag, String.format(Locale.ENGLISH, format, args));
        }
    }

    public static void debug(String tag, String message) {
        println(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        println(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        println(Log.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        println(Log.ERROR, tag, message);
    }
}
