/*
 * Static front for one shared BufferedLogger. i, d and e map to its info, debug and error calls,
 * and the three-argument e passes the throwable on for its stack.
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.log.BufferedLogger;
import com.meizu.cloud.pushsdk.log.Logger;

/**
 * The push client's log: each line goes to the buffered log file (and to logcat while debug is on).
 */
public class DebugLogger {
    private static final Logger logger = new BufferedLogger();

    public static void i(String tag, String message) {
        logger.info(tag, message);
    }

    public static void d(String tag, String message) {
        logger.debug(tag, message);
    }

    public static void e(String tag, String message) {
        logger.error(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        logger.errorWithStack(tag, message, error);
    }
}
