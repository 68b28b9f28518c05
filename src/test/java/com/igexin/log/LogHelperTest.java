/*
 * Replaces the singleton LogHelper's logger with a subclass that records each call. It checks that
 * error, debug and formatted file messages reach that logger, while calls under ignored tags or a
 * null tag are dropped.
 */
package com.igexin.log;

import static org.junit.Assert.assertEquals;

import com.getui.gtc.base.log.Logger;
import com.igexin.HostedTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LogHelperTest extends HostedTest {
    private final List<String> lines = new ArrayList<>();

    @Test
    public void messagesReachTheLoggerAndIgnoredTagsAreDropped() {
        // Each override prefixes its level, so the final list shows which logger method each call
        // reached.
        LogHelper.getInstance().logger = new Logger(RuntimeEnvironment.getApplication()) {
            @Override
            public void e(String message) {
                lines.add("e " + message);
            }

            @Override
            public void d(String message) {
                lines.add("d " + message);
            }

            @Override
            public void filelog(int priority, String tag, String message, Throwable throwable) {
                lines.add("file " + message);
            }
        };
        // The recorded text is the tag and message joined with no separator, which gives "e
        // netdown".
        LogHelper.logError("net", "down");
        LogHelper.logDebug("net", "up");
        // Format and argument are combined before the logger sees them: "%d packets" with 3 gives
        // "3 packets".
        LogHelper.logFile("%d packets", 3);
        // the ignore list holds the hidden tags, which are "" at run time
        LogHelper.logError("", "dropped");
        LogHelper.logDebug("", "dropped");
        LogHelper.logError(null, "dropped");
        assertEquals(List.of("e netdown", "d netup", "file 3 packets"), lines);
    }
}
