/*
 * Logcat facade with a plain and a printf-style overload per level. Every public method maps to a
 * priority and ends in println; the format path first goes through log, which pulls a trailing
 * Throwable out for its stack trace and survives bad patterns. No level filtering happens here, so
 * every call reaches Log.println.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Log facade of the network kit: formats the message and writes it to logcat.
 * A Throwable given as the last argument is printed with its stack trace.
 */
public class Logger {

    /**
     * A two-argument call such as w(tag, text) resolves to this overload rather than the varargs
     * one, so the text is printed verbatim and a % in it is never read as a format.
     */
    public static void v(String tag, Object message) {
        println(Log.VERBOSE, tag, String.valueOf(message), null);
    }

    public static void v(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    public static void d(String tag, Object message) {
        println(Log.DEBUG, tag, String.valueOf(message), null);
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void i(String tag, Object message) {
        println(Log.INFO, tag, String.valueOf(message), null);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void w(String tag, Object message) {
        println(Log.WARN, tag, String.valueOf(message), null);
    }

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void e(String tag, Object message) {
        println(Log.ERROR, tag, String.valueOf(message), null);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    private static void log(int priority, String tag, String format, Object... args) {
        Throwable throwable = null;
        // Only the last argument is checked, and the Throwable stays in args, where String.format
        // ignores it unless a specifier consumes it. Example: w(tag, "fail %s", e) prints "fail "
        // followed by e.toString(), then the stack trace.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        String message;
        try {
            // Locale.ROOT keeps numbers formatted the same on every device; String.valueOf turns a
            // null format into the text null instead of throwing.
            message = String.format(Locale.ROOT, String.valueOf(format), args);
        } catch (IllegalFormatException e) {
            // A pattern that doesn't match its arguments, such as %d given a string or two %s with
            // one argument, logs the raw pattern rather than throwing.
            message = String.valueOf(format);
        }
        println(priority, tag, message, throwable);
    }

    private static void println(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            // The stack trace is appended after a newline, so message and trace go out as one
            // logcat entry.
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, message);
    }
}
