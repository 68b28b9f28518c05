/*
 * Collects log text in memory until a user logger is attached, then forwards it. The log method
 * writes straight through when a logger is set, first draining any backlog so earlier entries come
 * out first. Otherwise entries go to bufferLog, which caps the buffer near 5120 characters.
 * Calling setLogger and then flush drains the backlog.
 */
package com.igexin.c.a.c.logging;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class LogBuffer implements LogSink {
    public static final String EMPTY_TEXT = "";
    /**
     * Holds entries, each followed by the separator. bufferLog appends to it, and flushBuffer
     * drains and empties it.
     */
    private final StringBuffer buffer;
    /**
     * Stays null until setLogger receives a non-null value, and a later null never clears it.
     */
    private IUserLoggerInterface logger;

    @Override
    public final void flush() {
        if (this.logger != null) {
            this.flushBuffer();
        }
    }

    public LogBuffer() {
        super();
        this.buffer = new StringBuffer();
    }

    // Hands every buffered entry to the user logger, then clears the buffer
    private void flushBuffer() {
        if (this.buffer.length() > 0) {
            String separator = StringDecoder._se_v1("").intern();
            boolean contains = this.buffer.toString().contains(separator);
            String prefix = StringDecoder._se_v1("").intern();
            // With a separator present the buffer is sent entry by entry, each with the prefix.
            // split drops trailing empty strings, so the final separator adds no blank entry.
            if (contains) {
                String[] lines = this.buffer.toString().split(separator);
                int count = lines.length;
                int i = 0;
                while (i < count) {
                    String line = lines[i];
                    if (this.logger != null) {
                        IUserLoggerInterface currentLogger = this.logger;
                        String text = String.valueOf(line);
                        currentLogger.log(prefix + text);
                    }
                    i = i + 1;
                }
            } else {
                this.logger.log(prefix + this.buffer.toString());
            }
            // The buffer is cleared only after every entry is sent, so an exception from the
            // logger leaves the backlog for the next flush.
            this.buffer.setLength(0);
        }
    }

    @Override
    public final void bufferLog(String log) {
        String separator = StringDecoder._se_v1("").intern();
        // An entry is kept only while the total stays under 5120. For example, a buffer of 5000
        // and a log of 100 gives 5100, so the log is appended.
        if ((log.length() + this.buffer.length()) < 5120) {
            this.buffer.append(log).append(separator);
            return;
        }

        // buffer is full: append one last entry only once
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface logger) {
        if (logger != null) {
            this.logger = logger;
        }
    }

    @Override
    public final void log(String log) {
        // Draining first keeps older buffered lines ahead of this one.
        if (this.logger != null) {
            this.flushBuffer();
            IUserLoggerInterface currentLogger = this.logger;
            String text = String.valueOf(log);
            currentLogger.log(StringDecoder._se_v1("").intern() + text);
            return;
        }

        this.bufferLog(log);
    }
}
