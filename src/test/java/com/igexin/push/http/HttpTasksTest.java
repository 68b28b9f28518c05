/*
 * Drives the HTTP request tasks against a loopback HttpServer that counts each hit and always
 * answers {"r":ok}. A small Request subclass counts onError calls. The tests check how replies are
 * judged, that every task type stops before reaching the server, and that oversized bodies are
 * skipped. The server is bound to a free port in setUp and stopped in tearDown, so each test gets
 * a fresh hit count of zero.
 */
package com.igexin.push.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Response;
import com.igexin.HostedTest;
import com.igexin.push.config.PushConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpTasksTest extends HostedTest {
    private HttpServer server;
    private String url;
    /**
     * The tests assert this stays 0 to show that no request ever reached the server.
     */
    private final AtomicInteger hits = new AtomicInteger();

    /**
     * Minimal request: task type 0, the body assigned directly to the inherited field, and
     * failures counted rather than handled.
     */
    static class Request extends HttpRequest {
        int errors;

        Request(String url, byte[] body) {
            super(url);
            this.body = body;
        }

        @Override
        public int getTaskType() {
            return 0;
        }

        @Override
        public void onError(Exception exception) {
            errors++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. The URL is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Bytes 5 and 6 of this reply are 'o' and 'k', the positions the request's reply check
            // reads.
            byte[] reply = "{\"r\":ok}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void replyCheckAcceptsOkAtBytesFiveAndSix() throws Exception {
        Request request = new Request(url, null);
        request.onResponse("{\"r\":ok}".getBytes());
        assertTrue(request.success);
        // Here bytes 5 and 6 are 'n' and 'o', so success turns false. The two-byte "ok" is too
        // short to reach byte 5 at all.
        request.onResponse("{\"r\":no}".getBytes());
        assertFalse(request.success);
        request.onResponse("ok".getBytes());
        assertFalse(request.success);
    }

    @Test
    public void hiddenRequestMethodStopsEveryTaskBeforeTheServerAfterItsRetries() throws Exception {
        Request get = new Request(url, null);
        // The plain HttpTask throws out of execute after calling onError once.
        assertThrows(Exception.class, () -> new HttpTask(get).execute());
        assertEquals(1, get.errors);

        Request post = new Request(url, new byte[] {1, 2});
        // The body-carrying task reports its one failure through onError and returns without
        // throwing.
        new HttpRequestTask(post).execute();
        assertEquals(1, post.errors);

        Request signed = new Request(url, new byte[] {3});
        new SignedHttpTask(signed).execute();
        assertEquals(1, signed.errors);
        // None of the three tasks reached the server.
        assertEquals(0, hits.get());

        CompletableFuture<String> outcome = new CompletableFuture<>();
        // post is asynchronous. The future records whichever callback fires first, and the test
        // waits up to ten seconds for it.
        HttpClient.post(url, new byte[] {4}, new Call.Callback() {
            public void onFailure(Call call, Exception e) {
                outcome.complete("failure " + e);
            }

            public void onResponse(Call call, Response response) {
                outcome.complete("response " + response);
            }
        });
        // the client's crypto interceptor stops at its hidden key algorithm
        assertTrue(outcome.get(10, TimeUnit.SECONDS).startsWith("failure"));
        // The failure happened before sending, so the server still saw nothing.
        assertEquals(0, hits.get());
    }

    @Test
    public void bodiesOverTheConfiguredSizeAreNotSent() throws Exception {
        // The body is one byte more than httpBodyMaxKb kilobytes, just past the limit.
        Request big = new Request(url, new byte[PushConfig.httpBodyMaxKb * 1024 + 1]);
        HttpTask task = new HttpTask(big);
        task.execute();
        // The oversized task completes without an error and without sending anything.
        assertTrue(task.completed);
        assertEquals(0, big.errors);
        assertEquals(0, hits.get());
    }
}
