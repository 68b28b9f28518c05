/*
 * Checks that the analytics reporter turns several query results into one event whose array holds
 * the other results. The events are read back from Robolectric's log once the helper's executor
 * has run the report. The request times differ between results so each can be traced to its place
 * in the event.
 */
package com.huawei.hms.framework.network.grs.g;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.query.GrsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GrsAnalyticsTest {

    private static GrsResponse response(GrsResponse response, long requestTime) {
        // Sets the URL and request time that the reporter reads from every result.
        response.setUrl("https://127.0.0.1/grs");
        response.setRequestTime(requestTime);
        return response;
    }

    // the events that the collector took (logged under the event type, hidden: "")
    private static List<String> report(GrsResponse... results) throws Exception {
        // Clears earlier log lines so only this call's events are collected.
        ShadowLog.clear();
        GrsAnalyticsReporter.report(new ArrayList<>(Arrays.asList(results)), 9, new JSONArray(), RuntimeEnvironment.getApplication());
        // Reporting runs on the helper's executor, so the test waits on an empty task queued
        // behind the report before it reads the log.
        HianalyticsHelper.getInstance().getReportExecutor().submit(() -> { }).get();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            // Only lines that open with a brace are JSON events; other lines under the same tag
            // are skipped.
            if (item.msg.startsWith("{")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void oneEventPerQueryWithTheOtherResultsAsItsArray() throws Exception {
        GrsResponse failed = response(new GrsResponse(new IOException(), 4), 222);
        GrsResponse good = response(new GrsResponse(304, Collections.emptyMap(), new byte[0], 3), 111);
        List<String> events = report(failed, good);
        // Two results give a single event, not one each.
        assertEquals(1, events.size());
        // every field key is hidden (""), so each put replaces the one before: the last is the array of the rest,
        // whose one entry holds the failed result's request time (put under the literal key "")
        JSONArray others = new JSONArray(new JSONObject(events.get(0)).getString(""));
        assertEquals(1, others.length());
        assertEquals("222", others.getJSONObject(0).getString(""));
        // alone, the good result's request time is the last field
        assertEquals("111", new JSONObject(report(good).get(0)).getString(""));
    }
}
