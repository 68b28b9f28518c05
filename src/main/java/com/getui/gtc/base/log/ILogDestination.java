package com.getui.gtc.base.log;

public interface ILogDestination {
    void log(int priority, String tag, String message);
}
