/*
 * Tests the image helpers. BitmapLoader fetches a PNG from a loopback server that drops the first
 * request, retries, and delivers the Bitmap on the main looper. It is then checked for its disk
 * cache and for roundBitmap. ImageSaveTask takes PNG bytes in onResponse, writes them to a file
 * under FileStore's paths, and hands the resulting action bean to its callback. Images are made
 * with ImageIO so real PNG bytes are decoded.
 */
package com.igexin.push.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.igexin.HostedTest;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.ActionSettings;
import com.igexin.push.core.task.ImageCallback;
import com.igexin.push.core.task.ImageSaveTask;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.util.FileStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public class BitmapLoaderTest extends HostedTest {
    /**
     * Encodes a blank ARGB image of the given size as PNG bytes, so the decoded size can be
     * checked.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void bitmapIsLoadedAfterARetryOnTheMainThreadWithoutItsHiddenDiskCache() throws Exception {
        final byte[] image = png(40, 20);
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // the first request is dropped without an answer
            if (requests.incrementAndGet() > 1) {
                exchange.sendResponseHeaders(200, image.length);
                exchange.getResponseBody().write(image);
            }
            // When the 200 headers were never sent, closing the exchange ends the first request
            // with no answer. This makes the loader retry.
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        final AtomicReference<Bitmap> loaded = new AtomicReference<>();
        try {
            BitmapLoader.loadBitmap(url, 0, new BitmapLoader.ResultCallback<Bitmap>() {
                public void onSuccess(Bitmap bitmap) {
                    // Fails the load if the callback runs on any thread but the main looper.
                    assertTrue(Looper.myLooper() == Looper.getMainLooper());
                    loaded.set(bitmap);
                }

                public void onFailure(Throwable throwable) {
                }
            });
            // Up to 300 rounds of 10 ms, about three seconds. The sleep gives the worker time to
            // fetch, and idle runs the tasks posted to the paused main looper, where onSuccess is
            // delivered.
            for (int i = 0; i < 300 && loaded.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopping in finally frees the port even when the wait or the load fails.
            server.stop(0);
        }
        assertEquals(40, loaded.get().getWidth());
        // Exactly two requests: the dropped one and one retry.
        assertEquals(2, requests.get());
        // the cache file is named by a digest whose algorithm is hidden: nothing is cached
        assertFalse(BitmapLoader.isCached(url));

        // The rounded copy keeps the source height of 20. The source is recycled afterwards, so
        // the loaded bitmap must not be used again.
        Bitmap rounded = BitmapLoader.roundBitmap(loaded.get(), 5, true, false, true, false);
        assertEquals(20, rounded.getHeight());
        assertTrue(loaded.get().isRecycled());
    }

    @Test
    public void imageSaveTaskWritesAPngAndGivesItsPathToTheAction() throws Exception {
        // The task writes under FileStore's directories, which need the context before initPaths
        // can set them up.
        PushConfig.context = RuntimeEnvironment.getApplication();
        FileStore.initPaths();
        final AtomicReference<BaseActionBean> saved = new AtomicReference<>();
        ActionSettings settings = new ActionSettings();
        ImageSaveTask task = new ImageSaveTask("http://127.0.0.1/i", "http://127.0.0.1/i", "", settings,
                ImageSaveTask.TYPE_DETAIL, new ImageCallback() {
                    public void onSuccess(BaseActionBean actionBean) {
                        saved.set(actionBean);
                    }

                    public void onFailure() {
                    }
                });
        // The PNG bytes are fed straight into onResponse, so no network is involved.
        task.onResponse(png(8, 8));
        assertTrue(task.success);
        assertNotNull(saved.get());
        // The task records the path of the written file in settings.category.
        File file = new File(settings.category);
        assertTrue(file.isFile() && file.length() > 0);
    }
}
