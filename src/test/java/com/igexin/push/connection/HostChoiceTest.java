/*
 * Covers host selection for connections. TransferMode orders host entries by probed latency, with
 * unprobed hosts last, and each reset moves SDKUrlConfig.connectAddress to the next candidate. A
 * ConnectCallable probe reports its result to the task's listener. When a probe changes a host's
 * latency, PushChannel's strategy re-sorts the hosts in its xfr state, and saveToCache then writes
 * PushConfig.apConfig as JSON.
 */
package com.igexin.push.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.igexin.HostedTest;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HostChoiceTest extends HostedTest {
    @Test
    public void hostsGoByLatencyAndAFailedOneGivesWay() {
        long now = System.currentTimeMillis();
        HostEntry fast = new HostEntry("a", 1);
        // update stores the probed address, the latency in ms and the probe time; fast's 5 ms
        // beats slow's 50 ms.
        fast.update("ip-a", 5L, now);
        HostEntry slow = new HostEntry("b", 2);
        slow.update("ip-b", 50L, now);
        HostEntry unprobed = new HostEntry("c", 3);
        TransferMode mode = new TransferMode();
        // The entries go in out of order, so the assertion shows applyEntries sorting them: 5 ms,
        // then 50 ms, then the unprobed host.
        mode.applyEntries(Arrays.asList(unprobed, slow, fast));
        assertEquals(Arrays.asList(fast, slow, unprobed), mode.hostList);

        // the fastest host's probed address first; once it failed, the host by its name; then the next host
        mode.reset();
        assertEquals("ip-a", SDKUrlConfig.connectAddress);
        mode.reset();
        assertEquals("a", SDKUrlConfig.connectAddress);
        mode.reset();
        assertEquals("ip-b", SDKUrlConfig.connectAddress);
    }

    @Test
    public void probeReportsToTheChannelWhichSortsAndSaves() throws Exception {
        PushConfig.context = RuntimeEnvironment.getApplication();
        final List<Timeouts.ProbeResult> results = new ArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int port = server.getLocalPort();
            ConnectTask task = new ConnectTask();
            task.host = new HostEntry("tcp://127.0.0.1:" + port, port);
            // Gives the host a probed address and a 1 ms latency, so the later check shows the
            // failed probe cleared them.
            task.host.update("old", 1L, System.currentTimeMillis());
            task.setListener(new ConnectListener(null) {
                @Override
                public void onResult(Timeouts.ProbeResult result, HostEntry host) {
                    results.add(result);
                }
            });
            new ConnectCallable(task).call();
            // the host's URI goes through the parser whose separators are hidden: the probe fails
            // and the host loses its probed address
            assertEquals(Collections.singletonList(Timeouts.ProbeResult.FAILURE), results);
            // 2147483647 is Integer.MAX_VALUE, the latency of a host with no probed address, which
            // matches unprobed hosts sorting last.
            assertEquals(2147483647L, task.host.getLatency());
        }

        String[] addresses = SDKUrlConfig.xfrAddresses;
        // Replaced by an empty array for this part and restored in finally, so other tests see the
        // original addresses.
        SDKUrlConfig.xfrAddresses = new String[0];
        try {
            PushChannel channel = PushChannel.getInstance();
            long now = System.currentTimeMillis();
            HostEntry first = new HostEntry("a", 1);
            first.update("ip-a", 5L, now);
            HostEntry second = new HostEntry("b", 2);
            second.update("ip-b", 50L, now);
            channel.xfrState.applyEntries(Arrays.asList(first, second));
            // a new probe finds the first host slower: it moves back
            first.update("ip-a", 500L, now);
            // A SUCCESS result for the host whose latency went from 5 to 500 ms makes the strategy
            // re-sort the list, putting the 50 ms host first.
            channel.getStrategy().onResult(Timeouts.ProbeResult.SUCCESS, first);
            assertEquals(Arrays.asList(second, first), channel.xfrState.hostList);
            channel.saveToCache();
            // Only checks that the saved config parses as a JSON object.
            assertNotNull(new JSONObject(PushConfig.apConfig));
        } finally {
            SDKUrlConfig.xfrAddresses = addresses;
        }
    }
}
