/*
 * Collects log lines in memory while enabled and registers itself with the shared flusher, which
 * drains them into the file named by filePath using password for its key.
 */
package com.igexin.base.storage;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileCache implements Loggable {
    public int batchSize = 10;
    /**
     * Group 2 of a match is used as a SimpleDateFormat pattern in formatPath.
     */
    private final Pattern datePattern = Pattern.compile(StringDecoder._se_v1("").intern());
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    public String filePath;
    public long intervalMillis = 30000;
    /**
     * Counting starts at construction, so the first timed flush comes one interval after the cache
     * is created.
     */
    long lastFlushTime = SystemClock.elapsedRealtime();
    final List<String> pending = new CopyOnWriteArrayList();
    public String password;

    public FileCache() {
        CacheFlusher instance = CacheFlusher.getInstance();
        if (!instance.caches.contains(this)) {
            instance.caches.add(this);
        }
    }

    /**
     * Replaces the first match with the current date in the format from group 2; with no match, or
     * on any error, the path is returned unchanged.
     */
    public final String formatPath(String str) {
        String str2 = str;
        try {
            Matcher matcher = this.datePattern.matcher(str);
            if (matcher.find()) {
                str2 = str.replaceFirst(StringDecoder._se_v1("").intern(), new SimpleDateFormat(matcher.group(2)).format(new Date()));
            }
            return str2;
        } catch (Throwable th) {
            th.printStackTrace();
            return str2;
        }
    }

    @Override
    public final void enableLog(boolean z) {
        this.enabled.set(z);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled.get();
    }

    /**
     * Lines logged while disabled are dropped, not kept for later.
     */
    @Override
    public final void log(String str) {
        if (isEnabled()) {
            this.pending.add(str);
        }
    }
}
