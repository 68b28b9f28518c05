/*
 * Forwards the module's log calls to LogUtils, picking the LogUtils method from the overload used.
 */
package com.getui.gtc.dim.pkgquery;

import com.getui.gtc.log.LogUtils;

/**
 * 设备信息模块的日志
 */
public final class DimLogger {

    public static void log(String message) {
        LogUtils.debug(message);
    }

    /**
     * With a throwable, log writes at error level rather than at debug.
     */
    public static void log(String message, Throwable throwable) {
        LogUtils.error(message, throwable);
    }

    public static void debug(String message) {
        LogUtils.debug(message);
    }

    public static void warn(String message) {
        LogUtils.warn(message);
    }

    /**
     * With a throwable, warn also writes at error level instead of warn.
     */
    public static void warn(String message, Throwable throwable) {
        LogUtils.error(message, throwable);
    }

    /**
     * error, logError(Throwable) and logThrowable all end in the same errorThrowable call.
     */
    public static void error(Throwable throwable) {
        LogUtils.errorThrowable(throwable);
    }

    public static void logError(String message) {
        LogUtils.errorMessage(message);
    }

    public static void logError(Throwable throwable) {
        LogUtils.errorThrowable(throwable);
    }

    public static void logThrowable(Throwable throwable) {
        LogUtils.errorThrowable(throwable);
    }
}
