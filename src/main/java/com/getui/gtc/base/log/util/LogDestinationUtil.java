package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/**
 * 包装日志输出，使其出错时不影响调用方
 */
public final class LogDestinationUtil {

    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int priority, String tag, String message, Throwable throwable) {
                try {
                    if (formatter != null) {
                        formatter.log(priority, tag, message, throwable);
                    }
                } catch (Throwable ignored) {
                }
            }
        };
    }

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int priority, String tag, String message) {
                try {
                    if (destination != null) {
                        destination.log(priority, tag, message);
                    }
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
