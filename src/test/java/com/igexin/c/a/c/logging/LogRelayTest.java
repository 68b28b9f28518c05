/*
 * Marks the app debuggable and clears PushSystemUtils' cached debuggable flag so that the new flag
 * is read. It then points bindService at the PushService binder through the shadow application. A
 * line logged before any client is bound must be delivered once LogServiceClient binds. A line
 * logged afterwards must reach the app logger directly once the main looper is idled.
 */
package com.igexin.c.a.c.logging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.igexin.HostedTest;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.PushSystemUtils;
import com.igexin.sdk.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class LogRelayTest extends HostedTest {

    @Test
    public void linesWaitForAClientBoundThroughPushServiceThenFlowToTheAppLogger() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Without clearing the cache, a flag read by an earlier test would hide the debuggable bit
        // set above.
        ReflectionHelpers.setStaticField(PushSystemUtils.class, "debuggableCache", null);
        PushService service = Robolectric.setupService(PushService.class);
        PushConfig.context = app;
        // Any bind to PushService then receives the binder from this service's onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PushService.class), service.onBind(new Intent()));

        // Logged before the client binds, so the text can only be buffered.
        LogServiceHandler.getInstance().log("ab");
        List<String> lines = new ArrayList<>();
        LogServiceClient client = LogServiceClient.getInstance();
        // Collects each line the client hands to the app logger.
        client.logger.setLogger(lines::add);
        client.bindLogService(app);
        // The bind callback and the delivery run on the main looper, so nothing arrives until it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // the line separator is hidden, so the client splits the buffered text into characters
        assertEquals(List.of("a", "b"), lines);

        lines.clear();
        LogServiceHandler.getInstance().log("cd");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("c", "d"), lines);
    }
}
