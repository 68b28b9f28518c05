/*
 * Appends the error to the caller's builder, which changes that builder, then logs the text and
 * records an event with the error's class name and stack trace.
 */
package com.zx.sync;

import android.util.Log;

/**
 * Logs an error and records it as an event of the client.
 */
public class ErrorReporter {
    public static void report(Throwable error, StringBuilder message) {
        String text = message.append(error).toString();
        LogHelper.logError(text);
        LogBuffer.Holder.INSTANCE.recordEvent(text, error.getClass().getName(), Log.getStackTraceString(error));
    }
}
