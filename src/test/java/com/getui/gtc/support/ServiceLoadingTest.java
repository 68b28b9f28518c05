/*
 * Tests two paths: loading a module jar through ServiceLoader, and the client-id broadcast that
 * StubManager sends to a declared stub service. The nested classes give Robolectric real Service
 * subclasses to register in the package manager. StubBase's name is handed to the manager, while
 * the broadcast is expected to carry StubService's name.
 */
package com.getui.gtc.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.loader.StubManager;
import com.getui.gtc.service.loader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoadingTest {

    /**
     * Abstract base whose name is passed to addStub; onBind returns null because nothing binds to
     * it.
     */
    public abstract static class StubBase extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public static class StubService extends StubBase {
    }

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    @Test
    public void loaderHandsTheBundleToThePushInterfaceOnce() throws Exception {
        final List<Boolean> results = new ArrayList<>();
        final CountDownLatch loaded = new CountDownLatch(1);
        final Bundle[] received = new Bundle[1];
        // The callback records the load result and releases the latch, so the test can wait for
        // the asynchronous load.
        ServiceLoader loader = new ServiceLoader(success -> {
            results.add(success);
            loaded.countDown();
        });
        // Replaces the push interface with a lambda that keeps the bundle it receives and reports
        // success.
        loader.pushInterface = bundle -> {
            received[0] = bundle;
            return true;
        };
        loader.sendLoadRequest("/data/gtc.jar", "honor", "xm", "meizu", "oppo");
        loaded.await(10, TimeUnit.SECONDS);
        // A second request for the same jar. After 200 ms the results list still holds a single
        // true, so the load ran only once.
        loader.sendLoadRequest("/data/gtc.jar", "honor", "xm", "meizu", "oppo");
        Thread.sleep(200);
        assertEquals(List.of(true), results);
        // every bundle key is "": the last value stays
        assertEquals("oppo", received[0].getString(""));
    }

    @Test
    public void declaredStubServiceGetsTheClientIdBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Declares StubService in the package manager so the manager can find it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, StubService.class));
        StubManager.InstanceHolder.getInstance().refresh(new SdkInfo.Builder().moduleName("stub-test")
                .addStub(StubBase.class.getName(), false).build());
        Intent broadcast = null;
        // Polls every 50 ms, up to 100 times (five seconds), because the broadcast is sent from
        // another thread.
        for (int i = 0; i < 100 && broadcast == null; i++) {
            Thread.sleep(50);
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (StubService.class.getName().equals(intent.getAction())) {
                    broadcast = intent;
                }
            }
        }
        assertEquals(ClientIdManager.clientId, broadcast.getStringExtra(""));
        // The broadcast is limited to this app's own package.
        assertEquals(app.getPackageName(), broadcast.getPackage());
        // At least one more broadcast was sent besides the stub one.
        assertTrue(shadowOf(app).getBroadcastIntents().size() >= 2);
    }
}
