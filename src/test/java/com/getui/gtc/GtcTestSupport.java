/*
 * Shared test setup. start boots the content provider through Robolectric and seeds a client id.
 * drainQueue blocks until work already on the schedule queue has run. LoopbackServer is a local
 * HTTP endpoint that records each request and answers with a fixed response. Tests call start in
 * @Before, then drain the queue after triggering background work and before asserting.
 */
package com.getui.gtc;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.id.ClientIdManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/** Starts the provider as the host would, seeds a stored client id, waits for the schedule queue; a loopback HTTP server. */
public final class GtcTestSupport {

    public static final String CLIENT_ID = "cid-1";

    public static void start() {
        Robolectric.setupContentProvider(GtcProvider.class);
        // Fills the id only when it is null, so a value left by an earlier test or set during
        // provider start-up is kept.
        if (ClientIdManager.clientId == null) {
            ClientIdManager.clientId = CLIENT_ID;
        }
    }

    public static void drainQueue() throws InterruptedException {
        // Runs three rounds. Each queues a latch countdown behind the work already scheduled and
        // waits up to 20 seconds, so work that was queued by earlier queued work also gets a later
        // marker. A wait that times out is not reported.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            ScheduleQueue.getInstance().addSchedule(latch::countDown);
            latch.await(20, TimeUnit.SECONDS);
        }
    }

    /** Answers every request with the given status and body; records "METHOD path body". */
    public static final class LoopbackServer implements AutoCloseable {
        public final List<String> requests = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        public LoopbackServer(final int status, final byte[] body) throws Exception {
            // Port 0 lets the system pick a free port; url reads it back from the bound address.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                // The request body is read in full before the response is sent, so the body can
                // appear in the recorded entry.
                in.transferTo(received);
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + received);
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public void awaitRequests(int count) throws InterruptedException {
            // Polls every 50 ms for at most about 10 seconds and returns silently even if fewer
            // requests arrived, so callers must still check requests themselves.
            for (int i = 0; i < 200 && requests.size() < count; i++) {
                Thread.sleep(50);
            }
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
