/*
 * Buffers log lines in memory and writes them in batches through LogFileWriter, mirroring them to
 * logcat when debug output is enabled. Each logging method holds the buffer lock while it
 * schedules a timed flush, appends an entry and checks the size. Adding an entry to an empty
 * buffer posts a flush 60 seconds later on the main looper. Reaching 10 entries triggers a flush
 * right away. Forced flushes run on a single background thread, non-forced ones on the caller's
 * thread.
 */
package com.meizu.cloud.pushsdk.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushsdk.util.executor.ThreadFactoryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BufferedLogger implements Logger {

    private long flushIntervalSeconds = 60; //刷新间隔
    private int flushThreshold = 10;        //刷新阈值

    private boolean debugEnabled = false;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(H299b8be0._se_v1("").intern());

    /**
     * Callers take its own monitor in synchronized blocks as well, so scheduling, adding and the
     * size check happen as one step.
     */
    private final List<LogEntry> buffer = Collections.synchronizedList(new ArrayList());

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Field initializers run before this body, so executor already exists; the core-thread timeout
     * lets the one worker exit after 30 idle seconds.
     */
    public BufferedLogger() {
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Default directory under external storage; setLogDir can replace it, and it is handed to
     * fileWriter at the start of each flush.
     */
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + H299b8be0._se_v1("").intern();

    private final LogFileWriter fileWriter = new LogFileWriter();

    private final String processId = String.valueOf(android.os.Process.myPid());

    /**
     * One thread with an unbounded queue, so flush tasks run one at a time in submission order.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactoryBuilder().setThreadName(H299b8be0._se_v1("").intern()).build());

    @Override
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    @Override
    public void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
        synchronized (buffer) {
            // Scheduling must come before the add, because scheduleFlush only posts a timer while
            // the buffer is still empty.
            scheduleFlush();
            addToBuffer(new LogEntry(H299b8be0._se_v1("").intern(), tag,
                    message));
            flushIfFull();
        }
    }

    @Override
    public void errorWithStack(String tag, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, message, throwable);
        }
        synchronized (buffer) {
            scheduleFlush();
            // The stack trace is appended to the message text, so it is written out as part of the
            // same entry.
            addToBuffer(new LogEntry(H299b8be0._se_v1("").intern(), tag,
                    message + H299b8be0._se_v1("").intern() + Log.getStackTraceString(throwable)));
            flushIfFull();
        }
    }

    @Override
    public void flush(boolean force) {
        Runnable flusher = new Runnable() {
            public void run() {
                List entries;
                synchronized (buffer) {
                    // Drops any pending delayed flush, since this run drains the buffer anyway;
                    // the entries are copied and cleared under the lock so file writing happens
                    // without blocking loggers.
                    handler.removeCallbacksAndMessages(null);
                    entries = new ArrayList(buffer);
                    buffer.clear();
                }
                try {
                    fileWriter.setLogDir(logDir);
                    // A write failure abandons the remaining entries of this batch, but
                    // fileWriter.flush is still attempted.
                    for (LogEntry entry : (List<BufferedLogger.LogEntry>) entries) {
                        fileWriter.write(entry.line, entry.tag, entry.message);
                    }
                } catch (Exception ex) {

                } finally {
                    try {
                        fileWriter.flush();
                    } catch (Exception ex) {

                    }
                }
            }
        };

        // A non-forced call, or a missing executor, flushes synchronously on the calling thread.
        if ((!force) || (executor == null)) {
            flusher.run();
        } else {
            executor.execute(flusher);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    @Override
    public void info(String tag, String message) {
        if (this.debugEnabled) {
            Log.i(tag, message);
        }
        synchronized (buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(H299b8be0._se_v1("").intern(), tag,
                    message));
            flushIfFull();
        }
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public void warn(String tag, String message) {
        if (debugEnabled) {
            Log.w(tag, message);
        }
        synchronized (buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(H299b8be0._se_v1("").intern(), tag,
                    message));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
        synchronized (buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(H299b8be0._se_v1("").intern(), tag,
                    message));
            flushIfFull();
        }
    }

    private void addToBuffer(LogEntry entry) {
        try {
            buffer.add(entry);
        } catch (Exception e) {
            Log.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Only the first entry of a batch posts a timer. For example, if an entry at time t finds the
     * buffer empty, a forced flush is posted for t plus 60 seconds, and entries two to nine post
     * nothing.
     */
    private void scheduleFlush() {
        if (buffer.size() == 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    flush(true);
                }
            }, this.flushIntervalSeconds * 1000L);
        }
    }

    /**
     * Tests equality, so the tenth entry added to the buffer is the one that queues a background
     * flush.
     */
    private void flushIfFull() {
        if (buffer.size() == flushThreshold) {
            flush(true);
        }
    }

    /**
     * Inner class because it reads the outer dateFormat and processId. The header text records the
     * time, process id, calling thread id and level when the entry is created, not when it is
     * written.
     */
    public class LogEntry {
        final String line;
        final String tag;
        final String message;

        public LogEntry(String level, String tag, String message) {
            String date = dateFormat.format(new Date());
            String separator = H299b8be0._se_v1("").intern();
            this.line = date + separator + processId + "" + Thread.currentThread().getId() + separator + level + "";
            this.tag = tag;
            this.message = message;
        }
    }
}
