/*
 * Tests the dynamic-config client: a module's config is fetched over HTTP from a loopback server
 * and then reused, a retry loop walks the built-in server list on I/O errors, switches are
 * encoded, and a time-sync request task is run. Work posted to the background queue is only
 * checked after GtcTestSupport.drainQueue(). Tests that swap HttpClientHolder.httpClient restore
 * the saved client in a finally block, so later tests get the normal client back.
 */
package com.getui.gtc.dyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.device.HttpRequestTask;
import com.getui.gtc.http.HttpClientHolder;
import com.getui.gtc.i.dyc.DycConfigManager;
import com.getui.gtc.server.ServerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DycTest {

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    @Test
    public void moduleConfigIsFetchedOnceThenServedFromTheStore() throws Exception {
        final List<Map<String, String>> results = new ArrayList<>();
        try (GtcTestSupport.LoopbackServer server = new GtcTestSupport.LoopbackServer(200, "{\"a\":\"1\"}".getBytes())) {
            SdkInfo info = new SdkInfo.Builder().moduleName("dyc-test").psUrl(server.url("/ps")).build();
            // Nothing is stored yet, so the first fetch returns null; the parsed JSON map reaches
            // the callback once the queued request has run.
            assertNull(RequestUtils.fetch(info, results::add));
            GtcTestSupport.drainQueue();
            assertEquals(Collections.singletonList(Collections.singletonMap("a", "1")), results);

            // The second fetch returns the stored map directly. The server still saw only one
            // request, and the callback was not called again.
            assertEquals(Collections.singletonMap("a", "1"), RequestUtils.fetch(info, results::add));
            GtcTestSupport.drainQueue();
            assertEquals(1, server.requests.size());
            assertEquals(1, results.size());
        }
    }

    @Test
    public void configFetchSwitchesServerOnIoErrorsUntilTheListRunsOut() throws Exception {
        // Creating the config manager can queue work of its own; draining that work first keeps
        // its requests out of the tried list.
        DycConfigManager.InstanceHolder.getInstance();
        GtcTestSupport.drainQueue();
        // Registers two servers, a and then b, under the same key the interceptor reads.
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Arrays.asList("a", "b")));
        final List<String> tried = new ArrayList<>();
        final List<String> outcomes = new ArrayList<>();
        GtHttpClient saved = HttpClientHolder.httpClient;
        // For each attempt, the interceptor records which server is current before passing the
        // request on, so the tried list shows the order in which servers were switched.
        HttpClientHolder.httpClient = new GtHttpClient.Builder().addInterceptor(chain -> {
            tried.add(ServerManager.getServer(""));
            return chain.proceed(chain.request());
        }).build();
        try {
            RequestUtils.fetchWithRetry(0L, new ConfigListener() {
                @Override
                public void onSuccess(Map<String, String> oldConfig, Map<String, String> newConfig) {
                    outcomes.add("success");
                }

                @Override
                public void onFailure(String message) {
                    outcomes.add("failure");
                }
            });
            GtcTestSupport.drainQueue();
        } finally {
            // The client is a shared static, so it is restored even if the fetch throws.
            HttpClientHolder.httpClient = saved;
        }
        // the config URL is format("", server) = "": each try is an I/O error
        assertEquals(Arrays.asList("a", "b"), tried);
        // Once the list runs out, neither listener method is called, and the current server reads
        // a again.
        assertTrue(outcomes.isEmpty());
        assertEquals("a", ServerManager.getServer(""));
    }

    @Test
    public void switchesCollapseUnderHiddenKeysSoNoChangeReachesListeners() {
        Map<String, String> config = new HashMap<>();
        config.put("", "1,0");
        // A comma-separated value yields no switches, and a one-entry map encodes to an empty
        // string.
        assertTrue(DycManager.parseSwitches(config).isEmpty());
        assertEquals("", DycManager.encodeSwitches(Collections.singletonMap("", true)));
    }

    @Test
    public void timeSyncRequestStopsAtTheHiddenMethodAndReportsNoHeaders() throws Exception {
        final List<Object> results = new ArrayList<>();
        try (GtcTestSupport.LoopbackServer server = new GtcTestSupport.LoopbackServer(200, new byte[0])) {
            // The task's callback collects whatever HttpRequestTask hands back. run() is called on
            // this thread, so no queue drain is needed.
            DycConfigManager.ResponseTask task = new DycConfigManager.ResponseTask(results::add);
            task.url = server.url("/time");
            new HttpRequestTask(task).run();
            assertEquals(0, server.requests.size());
        }
        // The server received nothing, and the callback got exactly one null result.
        assertEquals(Collections.singletonList(null), results);
    }
}
