package com.xiaomi.channel.commonutils.logger;

/**
 * {@link Logger} under its short name.
 */
public class b extends Logger {
    public static void a(Throwable throwable) {
        logException(throwable);
    }
}
