/*
 * Covers PushSystemUtils and the helpers around it. These are the quiet-hour check, the
 * action-graph cycle check, the service lookup and manifest check, and several lookups that fail
 * because a service or package name they need is not available. setUp marks the app debuggable and
 * clears the cached debuggable answer by reflection, so each test works it out again from the
 * flag. A loopback HTTP server counts requests to show that postData throws before anything is
 * sent.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.igexin.HostedTest;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceManager;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class SystemUtilsTest extends HostedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The cache is cleared after the flag is set; otherwise an answer cached by an earlier
        // test would be returned instead.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ReflectionHelpers.setStaticField(PushSystemUtils.class, "debuggableCache", null);
        PushConfig.context = app;
    }

    /**
     * Moves today's current time to the given hour and keeps its minutes and seconds, so the hour
     * alone decides the quiet-time check.
     */
    private static long at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    @Test
    public void quietTimeWrapsPastMidnight() {
        // Starting at 22 for 8 hours covers 22 through 5, across midnight. 23 and 5 fall inside,
        // and 6 is the first hour outside.
        RemoteConfig.silentStartHour = 22;
        RemoteConfig.silentDuration = 8;
        assertTrue(PushSystemUtils.isInQuietTime(at(23)));
        assertTrue(PushSystemUtils.isInQuietTime(at(5)));
        assertFalse(PushSystemUtils.isInQuietTime(at(6)));
        // Starting at 9 for 2 hours covers 9 and 10, and 11 falls outside. A duration of zero
        // makes no hour quiet.
        RemoteConfig.silentStartHour = 9;
        RemoteConfig.silentDuration = 2;
        assertTrue(PushSystemUtils.isInQuietTime(at(10)));
        assertFalse(PushSystemUtils.isInQuietTime(at(11)));
        RemoteConfig.silentDuration = 0;
        assertFalse(PushSystemUtils.isInQuietTime(at(10)));
    }

    @Test
    public void actionGraphCheckReadsTheHiddenKeys() throws Exception {
        assertFalse(PushSystemUtils.hasDependencyCycle(new JSONObject("{\"\":[]}")));
        // with every key "", an action's next id is its own id: a cycle
        assertTrue(PushSystemUtils.hasDependencyCycle(new JSONObject("{\"\":[{\"\":\"a\"}]}")));
        // An empty object holds no action list, so the check finds no cycle.
        assertFalse(PushSystemUtils.hasDependencyCycle(new JSONObject("{}")));
    }

    @Test
    public void serviceLookupAndManifestCheck() {
        assertEquals(PushService.class, ServiceManager.getInstance().getServiceClass(app));
        assertTrue(PushSystemUtils.isServiceRegistered(new Intent(app, PushService.class), app));
        // startServiceSafely starts the intent, and the shadow application records it as the next
        // started service.
        PushSystemUtils.startServiceSafely(app, new Intent(app, PushService.class));
        assertEquals(PushService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        // a debuggable app must declare a GTIntentService subclass too
        assertThrows(GetuiPushException.class, () -> PushSystemUtils.verifyManifestConfig(app));
        // isDebuggable reads the FLAG_DEBUGGABLE bit that setUp added.
        assertTrue(PushSystemUtils.isDebuggable(app));
    }

    @Test
    public void hiddenNamesStopServiceAndPackageLookups() throws Exception {
        assertFalse(PushSystemUtils.isNetworkConnected());
        assertFalse(PushSystemUtils.isBrandVersionMatch());
        assertThrows(PackageManager.NameNotFoundException.class, () -> PackageInfoLoader.getPackageInfo(app.getPackageName(), 0));
        assertFalse(PushSystemUtils.tryLaunchPackage(app.getPackageName()));
        assertFalse(ManufacturePluginLoader.isManufacturePushSupported(app));
        assertFalse(ManufacturePluginLoader.isPluginEnabled(app, "x"));
        assertEquals(0, NetworkInfoHelper.getCellInfo(app).type);
        assertTrue(EnvChecker.isKeyPresent());
        // the hidden separator splits the list into characters of the model name
        SdkConfig.modelBlacklist = "q";
        assertFalse(EnvChecker.matchesConfigBlacklist());
        SdkConfig.modelBlacklist = "b";
        assertTrue(EnvChecker.matchesConfigBlacklist());

        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // postData throws and the server counts no request, so the failure happens before
            // anything reaches the socket.
            assertThrows(Exception.class, () -> HttpUtils.postData(url, new byte[] {1}));
            assertEquals(0, hits.get());
        } finally {
            server.stop(0);
        }
    }
}
