/*
 * Log output contract with a buffer, a flush and a logger supplied by the user.
 */
package com.igexin.c.a.c.logging;

import com.igexin.sdk.IUserLoggerInterface;

public interface LogSink {
    void flush();

    void bufferLog(String log);

    void setLogger(IUserLoggerInterface logger);

    void log(String log);
}
