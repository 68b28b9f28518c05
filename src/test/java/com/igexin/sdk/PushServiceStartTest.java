/*
 * Follows the start path from PushManager.initialize through PushService to a running push client.
 * initialize sends the PushService intent once the push and service switches are on. The test then
 * builds that service from the recorded intent and runs its start command. The assertions that
 * follow read the static state left by the start: PushConfig's context and app id, the FileStore
 * cache path, the started TaskExecutor, and the timers it queued.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.HostedTest;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.report.ReportManager;
import com.igexin.push.timer.NetworkWatchdogTimer;
import com.igexin.push.timer.PollingTimerTask;
import com.igexin.push.util.FileStore;
import com.igexin.push.util.PushSystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

public class PushServiceStartTest extends HostedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushManagerStartsTheServiceWhichStartsTheClient() {
        // a debuggable app's manifest check wants a permission whose name is hidden; this app is not one
        ReflectionHelpers.setStaticField(PushSystemUtils.class, "debuggableCache", null);
        PushConfig.pushEnabled = true;
        PushConfig.serviceEnabled = true;
        PushManager.getInstance().initialize(app);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        // Building the service from the intent that initialize recorded, then calling create and
        // startCommand, runs it the way the system would.
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        assertEquals(app, PushConfig.context);
        // the app id from the manifest's meta-data
        assertEquals("pushsdk", PushConfig.appId);
        // The cache path is this application's own cache directory, set during the start.
        assertEquals(app.getCacheDir().toString(), FileStore.cacheDirPath);
        assertTrue(TaskExecutor.getInstance().started);
        // the packets of the connection go to the push client's actions
        assertFalse(TaskExecutor.getInstance().registerHandler(PushActionHandler.getInstance()));
        // the database's name is hidden: the stores start empty
        assertNull(ClientSession.Holder.getInstance().database);
        // the timers and reports wait on the scheduler
        assertTrue(PushConfig.initialized);
        // NetworkWatchdogTimer, PollingTimerTask and ReportManager are singletons, so the
        // instances checked here are the same ones the start queued.
        assertTrue(TaskExecutor.getInstance().taskQueue.pending.contains(NetworkWatchdogTimer.getInstance()));
        assertTrue(TaskExecutor.getInstance().taskQueue.pending.contains(PollingTimerTask.InstanceHolder.getInstance()));
        assertTrue(TaskExecutor.getInstance().taskQueue.pending.contains(ReportManager.getInstance()));
        // a connection is tried, but the network check asks a service whose name is hidden: no network
        assertFalse(ClientSession.Holder.getInstance().sender.connection.connected);
    }
}
