/*
 * Exercises the stats pipeline through StatsDispatcher while inspecting StatsManager's buffers
 * directly. Timed events are grouped by level in pendingEvents, and count events are merged by tag
 * and name in eventsByTagAndName. The test finds each buffer emptied by a flush on the tenth timed
 * submission and on the fourth count submission. It also checks that setting up an upload starts
 * the repeating jobs, which store a time in PreferenceStore, and that a config with events off
 * stops buffering. Buffer changes run on the manager's executor, so drain waits for it before each
 * assertion.
 */
package com.xiaomi.stats.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.push.PreferenceStore;
import com.xiaomi.stats.upload.CountEvent;
import com.xiaomi.stats.upload.TimedEvent;
import com.xiaomi.stats.upload.UploadConfig;
import com.xiaomi.storage.MessageStore;
import com.xiaomi.storage.StatCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatsDispatcherTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void drain(StatsManager manager) throws Exception {
        // Waits up to 5 seconds for an empty task; the assertions rely on it running after the
        // work queued before it.
        manager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void buffersEventsFlushesAtTenAndSchedulesUploads() throws Exception {
        StatsManager manager = StatsManager.getInstance(context);
        manager.context = context;
        UploadConfig config = new UploadConfig.UploadConfigBuilder().setEnabledFlag(true).setEventFlag(true)
                .setPerfFlag(true).build(context);
        StatsDispatcher.upload(context, config, new MessageStore(context), new StatCache(context));

        // the repeating upload jobs start at once and note their time
        long deadline = System.currentTimeMillis() + 5000;
        // The jobs run on another thread, so the loop polls every 20 ms, for up to 5 seconds,
        // until a nonzero time is stored under the empty name and key.
        while (PreferenceStore.getInstance(context).getLong("", "") == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(PreferenceStore.getInstance(context).getLong("", "") > 0);

        for (int i = 0; i < 9; i++) {
            TimedEvent event = new TimedEvent();
            event.level = 1;
            StatsDispatcher.uploadTimedEvent(context, event);
        }
        drain(manager);
        // Nine level-1 events wait in the bucket keyed "1"; the tenth event, with default fields,
        // triggers the flush that empties the whole map.
        assertEquals(9, manager.pendingEvents.get("1").size());
        StatsDispatcher.uploadTimedEvent(context, new TimedEvent());
        drain(manager);
        assertTrue(manager.pendingEvents.isEmpty());
        // the flush stops at the hidden file mode: the record file stays empty
        assertEquals(0, new File(context.getExternalFilesDir(""), "10").length());

        for (int i = 0; i < 3; i++) {
            CountEvent event = new CountEvent();
            event.level = 2;
            event.tag = "t";
            event.count = 3;
            event.sizeBytes = 1;
            StatsDispatcher.uploadCountEvent(context, event);
        }
        drain(manager);
        // Three events with the same level and tag merge into one entry whose count is 3 + 3 + 3 =
        // 9.
        assertEquals(9, ((CountEvent) manager.eventsByTagAndName.get("2t").get("2t00")).count);
        CountEvent last = new CountEvent();
        last.count = 1;
        // The fourth count submission flushes and empties the map.
        StatsDispatcher.uploadCountEvent(context, last);
        drain(manager);
        assertTrue(manager.eventsByTagAndName.isEmpty());

        // with events off nothing is buffered
        manager.config = new UploadConfig.UploadConfigBuilder().setEventFlag(false).build(context);
        StatsDispatcher.uploadTimedEvent(context, new TimedEvent());
        drain(manager);
        assertTrue(manager.pendingEvents.isEmpty());
    }
}
