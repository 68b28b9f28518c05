/*
 * Checks the device facts the push client reports and the device-info upload built from them.
 * DeviceInfo reads Build fields, the application's package data and the brand blacklist in
 * config's PushConfig. DeviceInfoReporter builds one line of device data, decides whether an
 * upload is due and posts it. A loopback HTTP server counts incoming requests, which shows the
 * upload is recorded as done although no request ever arrives.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.igexin.HostedTest;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.settings.PersistentStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceInfoTest extends HostedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceValuesComeFromTheBuildThePackageAndTheDimService() {
        PushConfig.context = app;
        assertEquals(Build.MODEL, DeviceInfo.getModel());
        assertEquals(Build.SUPPORTED_ABIS[0], DeviceInfo.getPrimaryAbi());
        assertEquals(app.getApplicationInfo().targetSdkVersion, DeviceInfo.getTargetSdkVersion(app));
        // In this environment the package list is empty and the SSID/BSSID lookup gives null. A
        // dim value that is already set survives the refresh.
        assertTrue(DeviceInfo.getPackageInfoList().isEmpty());
        assertNull(DeviceInfo.getWifiSsidBssid());
        PushConfig.dimValue = "kept";
        DeviceInfo.refreshDimValueL();
        assertEquals("kept", PushConfig.dimValue);

        // A null blacklist lists no brand. The field is set back to null at the end so that later
        // tests start from the same state.
        com.igexin.push.config.PushConfig.brandBlacklist = null;
        assertFalse(DeviceInfo.isBrandListed());
        // every list "contains" the hidden marker "", which lists every brand
        com.igexin.push.config.PushConfig.brandBlacklist = "OTHER";
        assertTrue(DeviceInfo.isBrandListed());
        com.igexin.push.config.PushConfig.brandBlacklist = null;
    }

    @Test
    public void dailyReportIsRecordedButTheHiddenAlphabetStopsItBeforeThePost() throws Exception {
        PushConfig.context = app;
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port. The handler answers 200 with no body and
        // counts every request it gets.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            SDKUrlConfig.biUploadServiceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            String line = DeviceInfoReporter.buildDeviceInfo(app);
            assertTrue(line.contains(Build.MODEL) && line.contains(app.getPackageName()));
            assertTrue(DeviceInfoReporter.isUploadDue());

            CompletableFuture<Boolean> result = new CompletableFuture<>();
            // scheduleUpload reports its result through the callback and gives false within five
            // seconds. isUploadDue still turns false afterwards, so a post that does not go out
            // counts as done for this period.
            DeviceInfoReporter.scheduleUpload(result::complete, app);
            assertFalse(result.get(5, TimeUnit.SECONDS));
            assertFalse(DeviceInfoReporter.isUploadDue());

            // the client's own trigger runs the same upload
            PersistentStore.getInstance().setLong("", 0L);
            PushActionHandler.getInstance().uploadDeviceInfo();
            for (int i = 0; i < 500 && DeviceInfoReporter.isUploadDue(); i++) {
                Thread.sleep(10);
            }
            assertFalse(DeviceInfoReporter.isUploadDue());
            // Across both uploads the server saw no request at all.
            assertEquals(0, hits.get());
        } finally {
            server.stop(0);
        }
    }
}
