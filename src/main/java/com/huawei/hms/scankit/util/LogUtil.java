/*
 * Error-logging entry point that hands each tag and message to LogMasker.logError unchanged.
 */
package com.huawei.hms.scankit.util;

import com.huawei.hms.scankit.support.LogMasker;

public final class LogUtil {
    private LogUtil() {
    }

    public static void error(String tag, String message) {
        LogMasker.logError(tag, message);
    }
}
