/*
 * Tests the HTTP download path against a local loopback server. FileDownloader saves a config
 * item's file until its download limit is hit. RemoteFetcher fetches data on a background thread
 * and then processes the reply before passing a result on.
 */
package com.getui.gtc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.entity.PushConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    @Test
    public void downloadWritesTheFileUntilTheHourlyCapIsReached() throws Exception {
        try (GtcTestSupport.LoopbackServer server = new GtcTestSupport.LoopbackServer(200, "jar".getBytes())) {
            PushConfig.ConfigItem item = new PushConfig.ConfigItem();
            item.itemId = 41;
            // The item's label field carries the URL to download.
            item.label = server.url("/stub.jar");
            File dest = new File(GtcProvider.context().getCacheDir(), "stub.jar");
            int downloads = 0;
            try {
                // Loops at most 20 times; the downloader must throw before then, and fail()
                // catches the case where it never does.
                while (downloads < 20) {
                    FileDownloader.download(item, dest.getPath());
                    downloads++;
                }
                fail();
            } catch (RuntimeException limited) {
            }
            // Eleven downloads succeed and the twelfth throws, so the limit is 11 here; each
            // success made exactly one request.
            assertEquals(11, downloads);
            assertEquals(11, server.requests.size());
            // A recorded request line is the method and the path, followed by a space.
            assertEquals("GET /stub.jar ", server.requests.get(0));
            assertEquals("jar", new String(Files.readAllBytes(dest.toPath())));
        }
    }

    @Test
    public void remoteFetchGetsTheDataAndStopsAtTheHiddenCipher() throws Exception {
        final List<String> results = new ArrayList<>();
        try (GtcTestSupport.LoopbackServer server = new GtcTestSupport.LoopbackServer(200, "sealed".getBytes())) {
            RemoteFetcher.fetchRemote(server.url("/remote"), "a2V5", results::add);
            // awaitRequests waits only for the request itself; the extra 300 ms gives the
            // background thread time to handle the reply before the checks.
            server.awaitRequests(1);
            Thread.sleep(300);
            assertEquals(Collections.singletonList("GET /remote "), server.requests);
        }
        // The request succeeded, so no retry was counted, yet no result was delivered.
        assertEquals(0, RemoteFetcher.getRetryCount());
        assertEquals(Collections.emptyList(), results);
    }
}
