/*
 * Tests the SDK's device-info collection, its HTTP layer and its push tasks under Robolectric. One
 * test checks the device-info JSON and that HttpClient construction stops at its first two
 * preference reads. Another runs a local HttpServer that records the method, query and body of
 * every request and answers 500 on /fail. Against it the test checks form POST, GET with a query,
 * multipart upload and error results, then checks the MD5 signature and that a register request
 * fails before it is sent. The last test runs the alias and unregister tasks and reads the status
 * objects they broadcast; those broadcasts build up in order, so their indices follow the order of
 * the steps.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.http.HttpClient;
import com.meizu.cloud.pushsdk.net.common.PushResult;
import com.meizu.cloud.pushsdk.networking.Networking;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.platform.task.SubAliasTask;
import com.meizu.cloud.pushsdk.platform.task.UnRegisterSender;
import com.meizu.cloud.pushsdk.util.AppUsageUtil;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeizuPlatformTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Robolectric keeps every broadcast sent during a test, so index 0, 1 or 2 refers to the task
     * that ran first, second or third.
     */
    private List<Intent> broadcasts() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void deviceInfoUploadStopsAtTheHiddenKeyStoreSettingsAndAddress() {
        // The collected JSON opens with an object nested under a single key.
        assertTrue(DeviceInfoReporter.collectDeviceInfo(context).toString().startsWith("{\"\":{"));
        // The key store reads its version from a hidden key as a number: "" is none.
        try {
            HttpClient.getInstance(context);
            // Reached only if getInstance did not throw, and it fails the test.
            throw new AssertionError();
        } catch (NumberFormatException expected) {
        }
        // A number there gets further: the next hidden key is the same one, read as a time.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "1234").commit();
        try {
            HttpClient.getInstance(context);
            throw new AssertionError();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void requestsAreSignedAndSentAsFormQueryOrUpload() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A request without a query string is recorded as "null", which is what the POST
            // entries rely on.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body);
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            byte[] answer = (fail ? "bad" : "ok").getBytes(StandardCharsets.UTF_8);
            // Content length is the exact answer size, so the client can read the body for both
            // the 200 and the 500 case.
            exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            java.util.Map<String, String> params = Collections.singletonMap("a", "1");
            // POST sends the parameters as a form body, so seen.get(0) shows no query and a body
            // of a=1.
            PushResult<String> posted = Networking.post(url + "/").addParameters(params).build().execute();
            assertEquals("ok", posted.getValue());
            // GET puts the parameters in the query string and sends an empty body, which leaves a
            // trailing space in the recorded line.
            assertEquals("ok", Networking.get(url + "/").addParameters(params).build().<String>execute().getValue());
            File file = File.createTempFile("log", ".txt");
            Files.write(file.toPath(), "LOGDATA".getBytes(StandardCharsets.UTF_8));
            // An upload becomes a multipart POST whose body starts with a "--" boundary and holds
            // the file's contents.
            assertTrue(Networking.upload(url + "/").addParameters(params).addFile("f", file).build().execute().isSuccess());
            // The 500 answer comes back as a failed PushResult carrying the status code and body,
            // not as an exception.
            PushResult<String> failed = Networking.post(url + "/fail").build().execute();
            assertFalse(failed.isSuccess());
            assertEquals(500, failed.getError().getCode());
            assertEquals("bad", failed.getError().getErrorBody());

            // The recorded entries are checked by index in the order the requests were made above;
            // the /fail request is the fourth and is not checked here.
            assertEquals("POST null a=1", seen.get(0));
            assertEquals("GET a=1 ", seen.get(1));
            assertTrue(seen.get(2), seen.get(2).startsWith("POST null --") && seen.get(2).contains("LOGDATA"));
        } finally {
            // stop(0) shuts the server down at once, and the finally block does this even when an
            // assertion fails.
            server.stop(0);
        }

        // The signature is the MD5 of each key followed by its value, in the map's iteration
        // order, with the secret appended: "a1b2secret". LinkedHashMap keeps that order fixed.
        assertEquals(DigestUtils.md5Hex("a1b2secret"), SignUtils.getSignature(new java.util.LinkedHashMap<String, String>() {{
            put("a", "1");
            put("b", "2");
        }}, "secret"));
        // The push server's addresses are hidden: each request fails before it is sent.
        PushResult result = new PushRequests(context).requestRegister("id", "secret", "push");
        // The failure is returned inside the PushResult, with the IllegalArgumentException as its
        // cause, rather than thrown.
        assertFalse(result.isSuccess());
        assertTrue(result.getError().getCause() instanceof IllegalArgumentException);
    }

    @Test
    public void pushTasksAnswerBadConfigOrRunHere() {
        // One PushRequests instance is shared by all the tasks below.
        PushRequests requests = new PushRequests(context);
        // Bad config: the status goes to the app; its code is a hidden number, which stops the retry decision.
        try {
            new SubAliasTask(context, requests, null).execute();
            throw new AssertionError();
        } catch (NumberFormatException expected) {
        }
        // The status is broadcast before the exception escapes, so it is the first broadcast.
        assertTrue(broadcasts().get(0).getSerializableExtra("") instanceof SubAliasStatus);

        // Here: the alias request fails (hidden address), the error goes to the app, and the task is retried.
        SubAliasTask subscribe = new SubAliasTask(context, "id", "key", "push", requests, null);
        // The alias must be set before execute.
        subscribe.setAlias("alias");
        assertFalse(subscribe.execute());
        // The alias task's status, with code "0", is the second broadcast.
        assertEquals("0", ((SubAliasStatus) broadcasts().get(1).getSerializableExtra("")).getCode());

        // No push id stored: the app counts as unregistered. With one, the request fails and is retried.
        UnRegisterSender unregister = new UnRegisterSender(context, "id", "key", requests, null);
        // With no push id stored, execute returns true without sending any request.
        assertTrue(unregister.execute());
        AppUsageUtil.setPushId(context, "push", null);
        // The same sender now sends a request, which fails, so execute returns false and an
        // UnRegisterStatus becomes the third broadcast.
        assertFalse(unregister.execute());
        assertTrue(broadcasts().get(2).getSerializableExtra("") instanceof UnRegisterStatus);

        // The push service's action is hidden (empty), and an empty action is never looked up,
        // so the tasks always run here even when a service for it is installed.
        ComponentName service = new ComponentName("push.service", "push.service.Main");
        Shadows.shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        // The service is registered with a filter for the empty action, yet isServiceResolvable
        // still answers false.
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));
        assertFalse(subscribe.isServiceResolvable());
    }
}
