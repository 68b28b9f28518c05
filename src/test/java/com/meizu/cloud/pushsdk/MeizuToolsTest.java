/*
 * Exercises the push SDK's helpers under Robolectric: an event tracker that buffers events and
 * posts them to a local HTTP server once its switch turns on, a file logger, reflection invokers,
 * a bitmap decoder, icon lookup, an exact alarm and three shared executors. Each test builds what
 * it needs from the application context held in one field. The tracker test starts its server
 * before any event is tracked and stops it in a finally block. The executor check counts down one
 * latch from three pools and waits on it before reading what the tasks recorded.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meizu.cloud.pushsdk.log.BufferedLogger;
import com.meizu.cloud.pushsdk.log.PushSwitches;
import com.meizu.cloud.pushsdk.net.common.PushResult;
import com.meizu.cloud.pushsdk.net.http.Response;
import com.meizu.cloud.pushsdk.net.image.BitmapDecoder;
import com.meizu.cloud.pushsdk.notification.resources.IconResolver;
import com.meizu.cloud.pushsdk.push.emitter.Emitter;
import com.meizu.cloud.pushsdk.push.emitter.EmitterSwitch;
import com.meizu.cloud.pushsdk.push.emitter.impl.DefaultEmitter;
import com.meizu.cloud.pushsdk.push.payload.JsonMap;
import com.meizu.cloud.pushsdk.push.tracker.Subject;
import com.meizu.cloud.pushsdk.push.tracker.Tracker;
import com.meizu.cloud.pushsdk.push.tracker.impl.DefaultTracker;
import com.meizu.cloud.pushsdk.reflect.ConstructorInvoker;
import com.meizu.cloud.pushsdk.reflect.MethodInvoker;
import com.meizu.cloud.pushsdk.reflect.ReflectTarget;
import com.meizu.cloud.pushsdk.util.alarm.ExactAlarm;
import com.meizu.cloud.pushsdk.util.executor.CachedThreadExecutor;
import com.meizu.cloud.pushsdk.util.executor.PriorityThreadExecutor;
import com.meizu.cloud.pushsdk.util.executor.SingleThreadExecutor;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class MeizuToolsTest {
    /**
     * The Robolectric application, shared by every test that needs a Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trackerBuffersEventsAndPostsThemWhileItsSwitchIsOn() throws Exception {
        // The handler runs on the server's thread, so a thread-safe queue hands each received body
        // over to the test thread.
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, read back below through getAddress; a backlog
        // of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // A one-element array lets the switch lambda read a flag the test flips later, which a
            // plain local could not, since captured locals must be effectively final.
            boolean[] on = {false};
            EmitterSwitch emitterSwitch = () -> on[0];
            // The emitter posts to the server's root path and consults the switch before sending;
            // with sendLimit 2 both tracked events arrive in the single POST that the test reads.
            Emitter emitter = new DefaultEmitter(new Emitter.Builder("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                    context, DefaultEmitter.class).emitterSwitch(emitterSwitch).tick(60).sendLimit(2).emptyLimit(1));
            Tracker tracker = new DefaultTracker(new Tracker.Builder(emitter, "ns", "app", context, DefaultTracker.class)
                    .base64(false).threadCount(1).subject(new Subject.Builder().build()));
            JsonMap first = new JsonMap();
            first.add("k", "v");
            tracker.track(first, 0);
            tracker.track(new JsonMap(), 0);
            // Gives the tracker time to try sending while the switch is off, so an empty queue
            // shows that nothing got through.
            Thread.sleep(200);
            assertTrue("switched off", posted.isEmpty());
            on[0] = true;
            // Once the switch reads true, resumeSending sets the buffered events going; poll then
            // waits up to five seconds for the body.
            tracker.resumeSending();
            JSONArray events = new JSONArray(posted.poll(5, TimeUnit.SECONDS));
            // The tracker's own keys are hidden (""): the device's facts, added last, stand under that key.
            assertEquals(2, events.length());
            assertEquals("{\"k\":\"v\",\"\":{}}", events.getString(0));
        } finally {
            // stop(0) closes the server without waiting, and the finally block releases the port
            // even when an assertion fails.
            server.stop(0);
        }
        // The shared tracker is one instance: asking again with refresh set to true hands back the
        // same object.
        Tracker shared = com.meizu.cloud.pushsdk.push.PushManager2.getInstance(context, null, null);
        assertSame(shared, com.meizu.cloud.pushsdk.push.PushManager2.getInstanceAndRefresh(context, true));
    }

    @Test
    public void bufferedLoggerWritesItsLinesToTheDaysFile() throws Exception {
        File dir = Files.createTempDirectory("log").toFile();
        // Lines are held in memory until flush writes them to a file in the directory set here.
        BufferedLogger logger = new BufferedLogger();
        logger.setLogDir(dir.getPath());
        logger.info("tag", "first");
        logger.error("tag", "second");
        logger.flush(false);
        File[] files = dir.listFiles();
        // Both levels land in one file, and the contains checks show the tag written directly
        // before the message, as in "tagfirst".
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("tagfirst") && text.contains("tagsecond"));
    }

    @Test
    public void reflectionHelpersCallByNameAndKeepWorkingFromTheirCache() {
        // The class and then the method are looked up by name, giving an invoker that can be
        // called more than once.
        MethodInvoker hex = ReflectTarget.get("java.lang.Integer").invoke("toHexString");
        // Integer.toHexString(255) gives "ff"; the second call through the same invoker, 16 to
        // "10", shows it keeps working after first use.
        InvokeCheck.ok(hex.<String>invokeStatic(255), "ff");
        InvokeCheck.ok(hex.<String>invokeStatic(16), "10");
        // The one-String constructor is found by its parameter type; the expected value is null
        // because StringBuilder compares by identity, so only success is checked.
        InvokeCheck.ok(new ConstructorInvoker(ReflectTarget.get("java.lang.StringBuilder"), String.class).<StringBuilder>newInstance("x"), null);
        assertFalse("hidden class name", PushSwitches.queryPrimarySwitch().success);
        // A method that does not exist is reported through success being false rather than by a
        // thrown exception.
        assertFalse(ReflectTarget.get("java.lang.Integer").invoke("nothing").invokeStatic().success);
    }

    private static final class InvokeCheck {
        /**
         * Fails unless the call succeeded and, when an expected value is given, unless the
         * result's value equals it.
         */
        static void ok(com.meizu.cloud.pushsdk.reflect.InvokeResult<?> result, String value) {
            assertTrue(result.success);
            if (value != null) {
                assertEquals(value, result.value);
            }
        }
    }

    @Test
    public void bitmapsAreDecodedAndScaledFromTheResponse() throws Exception {
        // Sizes four times the requested ones in each dimension give a sample size of 4; equal
        // sizes give 1, meaning no down-sampling.
        assertEquals(4, BitmapDecoder.calculateInSampleSize(400, 200, 100, 50));
        assertEquals(1, BitmapDecoder.calculateInSampleSize(100, 100, 100, 100));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each call gets a fresh ResponseBody because an OkHttp body can be read only once; zero
        // target sizes decode the PNG at its full 40-pixel width.
        PushResult<Bitmap> full = BitmapDecoder.decodeBitmap(new Response(ResponseBody.create(null, png.toByteArray())),
                0, 0, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
        assertEquals(40, full.getValue().getWidth());
        PushResult<Bitmap> scaled = BitmapDecoder.decodeBitmap(new Response(ResponseBody.create(null, png.toByteArray())),
                10, 0, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
        // A width of 10 with height 0 keeps the 2:1 ratio: 40x20 scaled by 10/40 gives 10x5.
        assertEquals(10, scaled.getValue().getWidth());
        assertEquals(5, scaled.getValue().getHeight());

        File dir = Files.createTempDirectory("img").toFile();
        BitmapDecoder.saveToFile(new Response(ResponseBody.create(null, png.toByteArray())), dir.getPath(), "p.png");
        // The saved file has exactly the PNG's byte count, so the body is written unchanged.
        assertEquals(png.size(), new File(dir, "p.png").length());
    }

    @Test
    public void iconsAlarmAndExecutors() throws Exception {
        // The icon names are hidden, so no icon is found; the notification falls back to the app's icon.
        assertEquals(0, IconResolver.getSmallIconResId(context));
        assertEquals(0, IconResolver.getFlymeIconResId(context));
        // The alarm service's name is hidden: the alarm has no manager to set.
        ExactAlarm alarm = new ExactAlarm(context, () -> { }, 1000);
        try {
            // The AssertionError is thrown only if start returns normally; the expected
            // NullPointerException skips it.
            alarm.start();
            throw new AssertionError();
        } catch (NullPointerException expected) {
        }
        // cancel after a failed start does not throw.
        alarm.cancel();
        // a cancelled alarm may start again, and so reaches the missing manager once more
        try {
            alarm.start();
            throw new AssertionError();
        } catch (NullPointerException expected) {
        }
        alarm.cancel();

        // One count per executor, so a single await covers all three pools.
        CountDownLatch done = new CountDownLatch(3);
        int[] priority = new int[1];
        PriorityThreadExecutor.getInstance().execute(() -> {
            // Read inside the task, so it is the priority of the executor's own thread.
            priority[0] = Thread.currentThread().getPriority();
            done.countDown();
        });
        SingleThreadExecutor.getInstance().execute(done::countDown);
        CachedThreadExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // countDown happens-before await returns, so the value written on the pool thread is
        // visible here.
        assertEquals(Thread.MAX_PRIORITY, priority[0]);
    }
}
