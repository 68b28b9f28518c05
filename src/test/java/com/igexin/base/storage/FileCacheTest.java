/*
 * Checks FileCache's batching. Logged lines stay in pending until CacheFlusher finds at least
 * batchSize of them, and are then drained toward the file. After logging is disabled, new lines
 * are not queued at all. As the test name says, the drain creates the file, but the write leaves
 * it empty.
 */
package com.igexin.base.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.HostedTest;
import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class FileCacheTest extends HostedTest {

    @Test
    public void flusherTakesDueLinesButTheHiddenFileModeStopsTheWrite() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/push.log");
        FileCache cache = new FileCache();
        cache.filePath = file.getPath();
        // With a batch size of 2, one pending line is not enough to flush and the second one
        // triggers the flush.
        cache.batchSize = 2;
        cache.log("one");
        CacheFlusher.getInstance().run();
        assertEquals(1, cache.pending.size());

        cache.log("two");
        CacheFlusher.getInstance().run();
        assertEquals(0, cache.pending.size());
        assertTrue(file.isFile());
        // The file exists but has length 0, so the drained lines were not written.
        assertEquals(0, file.length());

        cache.enableLog(false);
        cache.log("three");
        assertEquals(0, cache.pending.size());
    }
}
