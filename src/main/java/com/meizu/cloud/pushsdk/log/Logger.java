/*
 * Contract for a logger that writes tagged lines at four levels, can switch debug output on and
 * off, and flushes its lines to files under the directory given by setLogDir.
 */
package com.meizu.cloud.pushsdk.log;

/**
 * A log that keeps its lines for a log file.
 */
public interface Logger {
    void setLogDir(String logDir);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void errorWithStack(String tag, String message, Throwable throwable);

    void flush(boolean force);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean enabled);
}
