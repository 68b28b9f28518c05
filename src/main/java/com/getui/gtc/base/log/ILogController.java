package com.getui.gtc.base.log;

public interface ILogController {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message, Throwable throwable);
}
