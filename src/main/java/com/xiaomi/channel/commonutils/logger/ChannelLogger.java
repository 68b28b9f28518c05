/*
 * Each method forwards to the Logger method of the same level under the shared tag; log(Throwable)
 * uses the throwable's own message as the text.
 */
package com.xiaomi.channel.commonutils.logger;

/**
 * {@link Logger} under the name MessageStore uses.
 */
public class ChannelLogger extends Logger {
    public static void log(Throwable throwable) {
        logException(throwable);
    }

    public static void log(String message) {
        logInfo(message);
    }

    public static void log(String message, Throwable throwable) {
        logError(message, throwable);
    }

    public static void warn(String message) {
        logWarning(message);
    }
}
