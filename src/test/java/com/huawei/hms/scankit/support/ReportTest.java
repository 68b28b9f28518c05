package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.e.KeyValueStore;
import com.huawei.hms.ml.scan.HmsScan;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Keys, slot names, store names, event names and patterns are hidden strings: "".
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final List<LinkedHashMap<String, String>> sent = Collections.synchronizedList(new ArrayList<>());
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DynamicModuleInitializer.initializeModule(context);
        AnalyticsSetup.getInstance().init(context);
        EventTrackerHolder.instance = new EventTracker("") {
            @Override
            public void reportEvent(int event, String value, LinkedHashMap<String, String> content) {
                sent.add(content);
            }
        };
    }

    private static HmsScan scan() {
        return new HmsScan("x", 1, "x", 0, null, null, null, null);
    }

    private void waitForSent(int count) throws InterruptedException {
        for (int i = 0; i < 50 && sent.size() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, sent.size());
    }

    @Test
    public void reportManagerFindsTheCollectorThroughGrsButStopsAtTheTelephonyService() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        new KeyValueStore(context, "").putString(info.getGrsParasKey(true, true, context),
            "{\"\":{\"\":\"https://127.0.0.1/collect\"}}");
        Bundle bundle = new Bundle();
        // the bundle's values all go under the key "": the last one, the country, stands
        bundle.putString("", "de");
        ReportEvent event = ReportManager.getInstance().createReport(context, bundle);
        // the collector was found and handed to the analytics instance, so the event is timed
        assertNotNull(event.getStartTime());
        // the collector is not among the trusted hosts (their digests are hidden), so the slots get no URL
        assertEquals("", ReportFacade.getValue("", ""));
        event.setEventType("scan");
        ReportManager.getInstance().report(event);
        // the report stops at the hidden name of the telephony service: nothing is sent, the stats are kept
        assertTrue(sent.isEmpty());
        assertTrue(ReportManager.getInstance().eventStats.containsKey("scan"));
    }

    @Test
    public void scanReportersSendOneSummaryPerSession() throws Exception {
        ScanReporter reporter = new ScanReporter(new Bundle(), "tag");
        reporter.recordScanResults(new HmsScan[]{scan(), scan()});
        reporter.report();
        // to both report slots
        waitForSent(2);
        sent.clear();
        // "" is the test tag: each record gets its own session
        BatchScanReporter batches = new BatchScanReporter(new Bundle(), "");
        batches.reportScans(new HmsScan[]{scan()}, batches.createRecord(true, 1));
        batches.reportScans(null, batches.createRecord(false, 7));
        waitForSent(4);
        // every value is under the key "", so the last one stands: whether that session's scan was cached
        List<String> cached = new ArrayList<>();
        for (LinkedHashMap<String, String> summary : sent) {
            cached.add(summary.get(""));
        }
        assertTrue(cached.toString(), cached.contains("true"));
        assertTrue(cached.toString(), cached.contains("false"));
    }

    @Test
    public void storedRecordsOfBothStoresAreMergedByKey() {
        ReportPayload a = new ReportPayload();
        ReportPayload b = new ReportPayload();
        ReportPayload c = new ReportPayload();
        Map<String, List<ReportPayload>> first = new HashMap<>();
        first.put("scan", new ArrayList<>(Collections.singletonList(a)));
        Map<String, List<ReportPayload>> second = new HashMap<>();
        second.put("scan", new ArrayList<>(Collections.singletonList(b)));
        second.put("batch", new ArrayList<>(Collections.singletonList(c)));
        Map<String, List<ReportPayload>> merged = PreferenceCacheLoader.mergeMaps(first, second);
        assertEquals(Arrays.asList(a, b), merged.get("scan"));
        assertEquals(Collections.singletonList(c), merged.get("batch"));
    }

    @Test
    public void eventsStopAtTheHiddenCharsetOfTheCipher() throws Exception {
        ReportPayload empty = new ReportPayload();
        assertNotNull(empty.toJson());
        EventRecord record = new EventRecord("type", new JSONObject("{\"a\":1}"), "module", "", 1L);
        try {
            record.run();
            fail();
        } catch (LinkageError expected) {
            // the AES cipher's charset name is hidden, so the class can't be set up
        }
    }

    @Test
    public void recordsAreBatchedByFiveHundredAndTheHttpsPostStopsBeforeConnecting() throws Exception {
        List<BackgroundTask> net = new ArrayList<>();
        List<BackgroundTask> disk = new ArrayList<>();
        TaskExecutor netExecutor = TaskExecutor.netExecutor;
        TaskExecutor diskExecutor = TaskExecutor.diskExecutor;
        TaskExecutor.netExecutor = new TaskExecutor() {
            @Override
            public void execute(BackgroundTask task) {
                net.add(task);
            }
        };
        TaskExecutor.diskExecutor = new TaskExecutor() {
            @Override
            public void execute(BackgroundTask task) {
                disk.add(task);
            }
        };
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            List<ReportPayload> records = new ArrayList<>();
            for (int i = 0; i < 501; i++) {
                ReportPayload payload = new ReportPayload();
                payload.setTime(String.valueOf(System.currentTimeMillis()));
                payload.setPayload("{\"n\":" + i + "}");
                records.add(payload);
            }
            String url = "https://127.0.0.1:" + server.getLocalPort() + "/";
            new ReportBatcher(records, "slot", "module", url).upload();
            assertEquals(2, net.size());
            UploadTask first = (UploadTask) net.get(0);
            assertEquals(500, first.events.size());
            assertEquals(1, ((UploadTask) net.get(1)).events.size());
            assertEquals("module", first.channel);
            assertEquals(501, ReportConfigStore.getInstance().getUploadState("module", "slot").getCount());
            first.run();
            server.setSoTimeout(300);
            try {
                server.accept();
                fail();
            } catch (SocketTimeoutException expected) {
                // the TLS context's protocol name is hidden: no connection is made
            }
            // the batch is kept for a retry, but the retry store's name is hidden too
            assertEquals(1, disk.size());
            disk.get(0).run();
            assertTrue(PrefsStore.getPrefs(context, "").getAll().isEmpty());
        } finally {
            TaskExecutor.netExecutor = netExecutor;
            TaskExecutor.diskExecutor = diskExecutor;
        }
    }
}
