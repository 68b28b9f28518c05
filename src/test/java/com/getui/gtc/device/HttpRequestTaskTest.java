/*
 * Drives HttpRequestTask through fake Networks whose openConnection returns a canned
 * HttpURLConnection, so no socket is ever opened. Recorder, a BaseRequest subclass, logs which of
 * its three callbacks fires. The first test checks that each outcome fires exactly once. The
 * second test feeds NetworkTask responses into ResponseHandler and checks when NetworkFetcher's
 * pending step runs.
 */
package com.getui.gtc.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Network;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.base.GtcProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    /** A network whose server answers any method with the given status and body; status 0 fails to connect. */
    private static Network network(final int status, final String body) {
        return new Network(1) {
            @Override
            public URLConnection openConnection(URL url) throws IOException {
                // Status 0 throws from openConnection itself, which the engine reports through
                // onException.
                if (status == 0) {
                    throw new IOException("unreachable");
                }
                return new HttpURLConnection(url) {
                    @Override
                    public void setRequestMethod(String method) {
                        this.method = method;
                    }

                    @Override
                    public int getResponseCode() {
                        return status;
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        // As with a real HttpURLConnection, codes of 400 and above throw from
                        // getInputStream, so only responses below 400 can yield a body.
                        if (status >= 400) {
                            throw new IOException(String.valueOf(status));
                        }
                        return new ByteArrayInputStream(body.getBytes());
                    }

                    @Override
                    public Map<String, List<String>> getHeaderFields() {
                        // Every response carries the single header h=v, which Recorder prints as
                        // [v].
                        return Collections.singletonMap("h", Collections.singletonList("v"));
                    }

                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        };
    }

    private static final class Recorder extends BaseRequest {
        final List<String> calls = new ArrayList<>();

        Recorder(Network network) {
            super("http://probe.test/");
            // network is a field inherited from BaseRequest; setting it sends the request through
            // the fake connection.
            this.network = network;
        }

        @Override
        public void onSuccess(Map<String, List<String>> headers, byte[] body) {
            // headers.get returns a List, so the value prints with brackets, as in success [v]
            // body.
            calls.add("success " + headers.get("h") + " " + new String(body));
        }

        @Override
        public void onHttpError(int code) {
            calls.add("http " + code);
        }

        @Override
        public void onException() {
            calls.add("exception");
        }
    }

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    @Test
    public void engineReportsSuccessHttpErrorAndExceptionOnceEach() {
        Recorder ok = new Recorder(network(200, "body"));
        HttpRequestTask task = new HttpRequestTask(ok);
        task.run();
        // Running the same task a second time adds no entry, so the request is performed only once
        // per task.
        task.run();
        assertEquals(Collections.singletonList("success [v] body"), ok.calls);

        Recorder error = new Recorder(network(503, ""));
        new HttpRequestTask(error).run();
        // A 503 reaches onHttpError with its code, not onException.
        assertEquals(Collections.singletonList("http 503"), error.calls);

        Recorder failed = new Recorder(network(0, ""));
        new HttpRequestTask(failed).run();
        assertEquals(Collections.singletonList("exception"), failed.calls);
    }

    @Test
    public void probeResponseRunsThePendingStepAndStopsAtTheHiddenPatternOrCharset() {
        final AtomicBoolean pending = new AtomicBoolean();
        NetworkFetcher fetcher = new NetworkFetcher(GtcProvider.context());
        fetcher.pendingRunnable = () -> pending.set(true);
        RequestConfig config = new RequestConfig();
        config.type = 2;

        NetworkTask answered = new NetworkTask("http://probe.test/", config, network(200, "ip=1"));
        // ResponseHandler ties the task's response to the fetcher whose pendingRunnable the test
        // observes.
        answered.listener = new ResponseHandler(fetcher, true);
        new HttpRequestTask(answered).run();
        // A 200 answer does not run the pending step.
        assertFalse(pending.get());

        NetworkTask refused = new NetworkTask("http://probe.test/", config, network(500, ""));
        refused.listener = new ResponseHandler(fetcher, true);
        new HttpRequestTask(refused).run();
        // A 500 answer does run the pending step.
        assertTrue(pending.get());
        // parseResponse returns null for this body and config.
        assertNull(NetworkFetcher.parseResponse("ip=1", config));
    }
}
