/*
 * Runs the collection tasks against a real GtHttpClient whose interceptor records the current
 * server and each request's tag. The client is swapped into HttpClientHolder before each test and
 * restored afterwards. One test starts the periodic tasks and checks that the app-info report
 * never completes. The other checks that NetworkProbe registers nothing without its flag, and that
 * NetworkStateCallback fetches once per available network.
 */
package com.getui.gtc.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.device.NetworkFetcher;
import com.getui.gtc.device.NetworkStateCallback;
import com.getui.gtc.http.HttpClientHolder;
import com.getui.gtc.http.ServerRequestSender;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.PrefsHolder;
import com.getui.gtc.store.RecordBuffer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private final List<String> requests = new ArrayList<>();
    private GtHttpClient saved;

    @Before
    public void setUp() {
        GtcTestSupport.start();
        saved = HttpClientHolder.httpClient;
        HttpClientHolder.httpClient = new GtHttpClient.Builder().addInterceptor(chain -> {
            // The server is read at call time, so each entry shows which server the request went
            // to, followed by the request's tag, which prints as null when none was set.
            requests.add(ServerManager.getServer("") + " " + chain.request().tag());
            return chain.proceed(chain.request());
        }).build();
    }

    @After
    public void tearDown() {
        HttpClientHolder.httpClient = saved;
    }

    @Test
    public void appInfoReportStartedByTaskStarterStopsAtTheHiddenSeparator() throws Exception {
        RecordBuffer records = PrefsHolder.ConfigStore.getInstance().recordBuffer;
        // Setting the last report time to 0 makes the report due, so a completed run would have
        // changed it; the assertion below shows it stays 0.
        records.lastReportTime = 0;
        TaskStarter.startTasks();
        GtcTestSupport.drainQueue();
        for (String request : requests) {
            // No request tagged 302 is ever sent.
            assertTrue(request, !request.endsWith("302"));
        }
        assertEquals(0, records.lastReportTime);
        // the device-id line's separator is hidden (""): the line ends with it even when empty, and cutting
        // its last character throws, which the schedule queue swallows
        assertThrows(StringIndexOutOfBoundsException.class, () -> new AppInfoReporter().run());
        // past it, the post would stop at the hidden charset
        assertThrows(UnsupportedEncodingException.class, () -> ServerRequestSender.postWithServerRetry("data", 302));
    }

    @Test
    public void probeNeedsTheMobileDataFlagAndFetchesItsConfigOncePerAvailableNetwork() throws Exception {
        Context context = GtcProvider.context();
        NetworkProbe.start(context);
        // Without the mobile-data flag, start registers no network callback with the
        // ConnectivityManager.
        assertTrue(shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().isEmpty());

        GtcTestSupport.drainQueue();
        // Registers server s under the empty key, so the interceptor records s as the target.
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Collections.singletonList("s")));
        // Clears entries from earlier queue work so that only the callback's fetches are counted.
        requests.clear();
        NetworkStateCallback callback = new NetworkStateCallback(new NetworkFetcher(context), new AtomicBoolean(true));
        Network network = ShadowNetwork.newInstance(7);
        callback.onAvailable(network);
        // A second onAvailable for the same network adds no request, leaving exactly one recorded
        // fetch.
        callback.onAvailable(network);
        GtcTestSupport.drainQueue();
        assertEquals(Collections.singletonList("s null"), requests);
    }
}
