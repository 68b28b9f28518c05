/*
 * Tests LogWriter's level filter and its delegate chain: records at or above the level set at init
 * go to logcat under the module tag and to the next delegate. Recorder is installed as that next
 * delegate and keeps each formatted record together with its raw message.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {

    private static class Recorder implements LogDelegate {
        final List<String> records = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

        @Override
        public void setNext(LogDelegate delegate) {
        }

        @Override
        public void init(Context context, String location) {
        }

        @Override
        public void print(String msg, int level, String module, String message) {
            records.add(msg);
            messages.add(message);
        }
    }

    @Test
    public void recordsAtOrAboveTheLevelReachLogcatAndTheNextDelegate() {
        LogWriter writer = new LogWriter();
        Recorder recorder = new Recorder();
        // The recorder is chained after the writer's own delegate before init, so it sees every
        // record that passes the filter.
        writer.getDelegate().setNext(recorder);
        writer.init(RuntimeEnvironment.getApplication(), Log.WARN, "tag");
        // Clears any logcat lines written during init, so only the three calls below are counted.
        ShadowLog.clear();

        // INFO is below WARN and is dropped; the ERROR and WARN calls pass.
        writer.print(Log.INFO, "module", "dropped");
        writer.print(Log.ERROR, "module", "kept");
        writer.log(Log.WARN, "module", "failed", new IllegalStateException("cause"));

        assertEquals(2, recorder.records.size());
        String record = recorder.records.get(0);
        // A record starts with a bracketed header: a blank field, then module, tag and the process
        // id.
        assertTrue(record, record.startsWith("[ /module/tag " + android.os.Process.myPid() + ":"));
        assertTrue(record, record.contains("] kept"));
        // The throwable's class and message are appended to the logged message text.
        assertTrue(recorder.messages.get(1).contains("IllegalStateException: cause"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("module");
        assertEquals(2, logs.size());
        assertEquals("kept", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(0).type);
    }
}
