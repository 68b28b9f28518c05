/*
 * Robolectric tests for the stats storage path. MessageStore groups events by level and turns
 * record files into uploads, and StatCache merges count events by key before writing them. Each
 * test overrides the send or write step so that lines collect in the shared uploaded list. It then
 * calls add, upload and file processing in order, and checks both the in-memory maps and the files
 * under the app's external files directory.
 */
package com.xiaomi.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.stats.dispatch.StatsManager;
import com.xiaomi.stats.upload.CountEvent;
import com.xiaomi.stats.upload.StatsEvent;
import com.xiaomi.stats.upload.TimedEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects whatever the overridden upload and writeLines hooks receive, so an empty list means
     * nothing was sent.
     */
    private final List<String> uploaded = new ArrayList<>();

    @Before
    public void setUp() {
        // The StatsManager instance outlives a single test, so its context is set again before
        // each one.
        StatsManager.getInstance(context).context = context;
    }

    /**
     * FileWriter truncates, so any earlier file with this name is replaced by exactly the given
     * content.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(context.getExternalFilesDir(""), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file;
    }

    /**
     * Level 3, tag "t" and pid 7 fix the key prefix, so status 1 gives key 3t71; sizeBytes 10 lets
     * a merge show up as a sum.
     */
    private static CountEvent count(int statusCode, long count) {
        CountEvent event = new CountEvent();
        event.level = 3;
        event.tag = "t";
        event.pid = 7;
        event.statusCode = statusCode;
        event.count = count;
        event.sizeBytes = 10;
        return event;
    }

    @Test
    public void recordFilesStopAtHiddenFileModeButOversizedFilesAreReported() throws Exception {
        MessageStore store = new MessageStore(context) {
            @Override
            public void upload(List<String> messages) {
                uploaded.addAll(messages);
            }
        };
        // The test keeps its own reference to the map so it can watch addEvent fill it and upload
        // empty it.
        HashMap<String, ArrayList<StatsEvent>> pending = new HashMap<>();
        store.setPendingEvents(pending);
        TimedEvent event = new TimedEvent();
        event.level = 4;
        store.addEvent(event);
        // The count event has level 3, so it does not join the "4" group, which keeps one entry.
        store.addEvent(count(1, 1));
        assertEquals(1, pending.get("4").size());
        store.upload();
        // Upload empties the pending map even though the write that follows stores nothing.
        assertTrue(pending.isEmpty());
        // writing takes the file lock, whose mode is hidden: nothing is written
        assertEquals(0, new File(context.getExternalFilesDir(""), "40").length());

        File records = file("records", "x");
        store.processFiles();
        // so does reading; the lock file's hidden suffix makes it the record file, which goes unread
        assertFalse(records.exists());
        assertTrue(uploaded.isEmpty());

        records = file("records", "");
        try (RandomAccessFile big = new RandomAccessFile(records, "rw")) {
            // The file grows to 5 242 881 bytes, one byte past 5 MiB, without writing any data.
            big.setLength(5 * 1024 * 1024 + 1);
        }
        store.processFiles();
        // an oversized file is reported as one timed event and deleted
        assertFalse(records.exists());
        assertEquals(1, uploaded.size());
    }

    @Test
    public void countsMergeByKeyAndStopAtHiddenFileMode() throws Exception {
        // The key is level, tag, pid and status code joined: 3, t, 7, 1.
        assertEquals("3t71", StatFiles.toKey(count(1, 1)));
        HashMap<String, HashMap<String, StatsEvent>> cache = new HashMap<>();
        StatCache counts = new StatCache(context) {
            @Override
            public void writeLines(List<String> lines) {
                uploaded.addAll(lines);
            }
        };
        counts.setEventMap(cache);
        // Statuses 1 and 1 share key 3t71 and merge: counts 2+5 give 7, and sizes 10+10 give 20.
        // Status 2 gets its own entry.
        counts.addEvent(count(1, 2));
        counts.addEvent(count(1, 5));
        counts.addEvent(count(2, 4));
        // The group under 3t still holds two entries afterwards, so the timed event does not land
        // in it.
        counts.addEvent(new TimedEvent());
        HashMap<String, StatsEvent> group = cache.get("3t");
        assertEquals(2, group.size());
        assertEquals(7, ((CountEvent) group.get("3t71")).count);
        assertEquals(20, ((CountEvent) group.get("3t71")).sizeBytes);

        counts.upload();
        assertTrue(cache.isEmpty());
        // merging into the count file takes the lock, whose mode is hidden: no records are written
        assertEquals(0, new File(context.getExternalFilesDir(""), "3t0").length());

        // A file named 3t1 that holds one key line stands in for a leftover count file.
        File pending = file("3t1", "3t71");
        counts.flushPending();
        // reading takes the same lock: the file is dropped and nothing is sent
        assertFalse(pending.exists());
        assertTrue(uploaded.isEmpty());
    }
}
