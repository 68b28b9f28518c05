/*
 * Buffers count events in memory, grouped by level and tag, and merges events that share a record
 * key by summing their count and size. persistAndClear writes each group into the first available
 * of up to 20 numbered files under an app-specific external folder through StatFiles.mergeRecords,
 * then empties the cache. flushPending moves stat files into a pending location, reads each one
 * back as JSON lines, deletes it and passes the lines to writeLines. addRecord and persistAndClear
 * do nothing until setCache has supplied a map, so setCache must be called first.
 */
package com.xiaomi.storage;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.push.StatsFileManager;
import com.xiaomi.stats.upload.CountEvent;
import com.xiaomi.stats.upload.StatsEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StatCache implements CountUploader {
    protected Context context;
    /**
     * The outer key is the group key (level, separator, tag) and the inner key is StatFiles.toKey
     * of the event; each inner value is the latest merged CountEvent for that key.
     */
    private HashMap<String, HashMap<String, StatsEvent>> cache;

    public StatCache(Context context) {
        this.context = context;
    }

    @Override
    public final void flushPending() {
        Context ctx = this.context;
        String sourceName = StringDecoder._se_v1("").intern();
        String pendingName = StringDecoder._se_v1("").intern();
        // Files are moved into the pending location before listing, so only that pending set is
        // read and deleted below.
        StatsFileManager.moveFiles(ctx, sourceName, pendingName);
        File[] files = StatsFileManager.listFiles(this.context, pendingName);
        if ((files != null) && (files.length > 0)) {
            int i = files.length;
            for (int j = 0; ; j++) {
                if (j >= i) {
                    break;
                }
                File file = files[j];
                if (file != null) {
                    List<String> records = StatFiles.readRecords(file.getAbsolutePath());
                    // The file is deleted before its lines are sent, so from here on its records
                    // exist only in the returned list.
                    file.delete();
                    writeLines(records);
                }
            }
        }
    }

    @Override
    public final void addRecord(StatsEvent event) {
        // Only CountEvent instances are cached; any other StatsEvent is ignored.
        if (!(event instanceof CountEvent)) {
            return;
        }
        while (this.cache == null) {
            return;
        }
        CountEvent cntevt = (CountEvent) event;
        String groupKey = String.valueOf(cntevt.level) + StringDecoder._se_v1("").intern() + cntevt.tag;
        String recordKey = StatFiles.toKey(cntevt);
        HashMap<String, StatsEvent> group = this.cache.get(groupKey);
        if (group == null) {
            group = new HashMap<String, StatsEvent>();
        }
        // A matching earlier event is folded into the incoming one, which then replaces it. For
        // example, an earlier count of 2 and size of 100 plus a new count of 1 and size of 50
        // stores count 3 and size 150. The caller's event object is modified.
        CountEvent previous = (CountEvent) group.get(recordKey);
        if (previous != null) {
            cntevt.count += previous.count;
            cntevt.sizeBytes += previous.sizeBytes;
        }
        group.put(recordKey, cntevt);
        this.cache.put(groupKey, group);
    }

    @Override
    public final void setCache(HashMap<String, HashMap<String, StatsEvent>> cache) {
        this.cache = cache;
    }

    /**
     * This is public and not final, so a subclass can redirect flushed lines; by default they go
     * to StatsFileManager.sendRecords.
     */
    public void writeLines(List<String> lines) {
        StatsFileManager.sendRecords(this.context, lines);
    }

    @Override
    public final void persistAndClear() {
        if (this.cache == null) {
            return;
        }
        if (this.cache.size() > 0) {
            for (String groupKey : this.cache.keySet()) {
                HashMap<String, StatsEvent> group = this.cache.get(groupKey);
                if ((group == null) || (group.size() <= 0)) {
                    continue;
                }
                StatsEvent[] events = new StatsEvent[group.size()];
                group.values().toArray(events);
                // The category comes from the first event only, relying on addRecord having
                // grouped events by level and tag. If the level is 0 or less, or the tag is empty,
                // the category stays empty and the files are named after the folder path plus an
                // index.
                StatsEvent firstEvent = events[0];
                String category = "";
                if (firstEvent.level > 0 && !TextUtils.isEmpty(firstEvent.tag)) {
                    category = String.valueOf(firstEvent.level) + StringDecoder._se_v1("").intern() + firstEvent.tag;
                }
                String filepart = null;
                File statsFolder = this.context.getExternalFilesDir(StringDecoder._se_v1("").intern());
                // Without an external files directory, filepart stays null and this group is
                // skipped after the warning.
                if (statsFolder == null) {
                    PushLogger.logWarning(StringDecoder._se_v1("").intern());
                } else {
                    if (!statsFolder.exists()) {
                        statsFolder.mkdirs();
                    }
                    filepart = new File(statsFolder, category).getAbsolutePath();
                }
                // Pick the first of up to 20 numbered files that can take more records.
                String targetPath = null;
                if (!TextUtils.isEmpty(filepart)) {
                    for (int m = 0; m < 20; m++) {
                        String nextkey = filepart + m;
                        if (StatsFileManager.isFileAvailable(this.context, nextkey)) {
                            targetPath = nextkey;
                            break;
                        }
                    }
                }
                // If none of the 20 candidates is available, this group's events are not written
                // anywhere.
                if (!TextUtils.isEmpty(targetPath)) {
                    StatFiles.mergeRecords(targetPath, events);
                }
            }
        }
        // The cache is cleared even for groups that could not be written.
        this.cache.clear();
    }
}
