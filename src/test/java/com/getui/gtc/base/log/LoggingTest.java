/*
 * Tests the logging stack: Logger's logcat switch and its file-only path, TagFilterLogController's
 * whitelist file and priority flag bits, and the two formatters along with FileLogDestination.
 * Output is collected either from ShadowLog or from a lambda destination that appends
 * priority|tag|message to lines. JUnit creates a fresh test instance per test, so lines starts
 * empty in each one.
 */
package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.filter.TagFilterLogController;
import com.getui.gtc.base.log.format.DetailedLogFormatter;
import com.getui.gtc.base.log.format.SimpleLogFormatter;
import com.getui.gtc.base.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    private final List<String> lines = new ArrayList<>();
    /**
     * Records whatever reaches the end of a formatter chain, so assertions can compare exact
     * strings such as 4|t|line for an INFO line.
     */
    private final ILogDestination destination = (priority, tag, message) -> lines.add(priority + "|" + tag + "|" + message);

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    @Test
    public void loggerWritesLogcatUntilDisabledAndKeepsFileOnlyLinesOutOfIt() {
        Logger logger = new Logger(GtcProvider.context());
        logger.setGlobalTag("gtc");
        logger.d("shown");
        // filelog is not meant to reach logcat, so this message must be absent from the entries
        // logged under the global tag.
        logger.filelog(Log.DEBUG, null, "file only", null);
        logger.setLogcatEnable(false);
        // Logcat was disabled on the line before, so even this error-level call adds no entry, and
        // the debug line is the only one left.
        logger.e("hidden");
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gtc")) {
            messages.add(item.type + " " + item.msg);
        }
        assertEquals(List.of(Log.DEBUG + " shown"), messages);
    }

    @Test
    public void fileLinesNeedTheirPropertyInTheWhitelistFile() throws Exception {
        // The whitelist is cached in a static field. Clearing it by reflection makes the
        // controller read the file written below, and it is cleared again at the end so later
        // tests do not inherit this file's entries.
        Field whitelist = TagFilterLogController.class.getDeclaredField("tagWhitelist");
        whitelist.setAccessible(true);
        whitelist.set(null, null);
        Context context = GtcProvider.context();
        // The whitelist file is named after the package and sits in the external files directory;
        // each line maps a tag to true or false.
        try (FileOutputStream out = new FileOutputStream(new File(CommonUtil.getExternalFilesDir(context), context.getPackageName()))) {
            out.write("gtc.file=true\ngtc.off=false\n".getBytes());
        }
        TagFilterLogController controller = new TagFilterLogController(context, new SimpleLogFormatter(destination));
        controller.setTag("gtc.file");
        assertTrue(controller.isLoggable(Log.INFO, null));
        // Adding the 0x20 flag to a priority still passes the filter, while adding 0x10 makes the
        // same priority rejected for this tag.
        assertTrue(controller.isLoggable(0x20 | Log.INFO, null));
        assertFalse(controller.isLoggable(0x10 | Log.INFO, null));
        controller.log(0x20 | Log.INFO, "t", "line", null);
        assertEquals(List.of(Log.INFO + "|t|line"), lines);
        controller.setTag("gtc.off");
        // A tag whose property is false is not loggable at any priority.
        assertFalse(controller.isLoggable(Log.INFO, null));
        whitelist.set(null, null);
    }

    @Test
    public void formattersAddTraceAndProcessAndTheFileStopsAtItsHiddenCipher() {
        new SimpleLogFormatter(destination).log(Log.WARN, "t", "m", new IllegalStateException("boom"));
        // SimpleLogFormatter keeps priority, tag and message first and appends the throwable's
        // text after them.
        assertTrue(lines.get(0), lines.get(0).startsWith(Log.WARN + "|t|m") && lines.get(0).contains("IllegalStateException: boom"));
        new DetailedLogFormatter(destination).log(Log.ERROR, "t", "m", null);
        // DetailedLogFormatter adds the process id ahead of the message, which stays at the end of
        // the line.
        assertTrue(lines.get(1), lines.get(1).contains(String.valueOf(Process.myPid())) && lines.get(1).endsWith("m"));

        Context context = GtcProvider.context();
        new FileLogDestination(context).log(Log.ERROR, "t", "m");
        File file = new File(CommonUtil.getExternalFilesDir(context), context.getPackageName());
        assertTrue(file.exists());
        // The destination creates the log file, but no bytes reach it.
        assertEquals(0, file.length());
    }
}
