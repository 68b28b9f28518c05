/*
 * Drives ZxBridge as the invocation handler behind a dynamic ZXIDListener proxy, in the way a
 * caller of that listener would. A success callback with an empty ZXID records no started service,
 * and isEnabled throws a RuntimeException rather than returning a flag.
 */
package com.igexin.zx;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.igexin.HostedTest;
import com.zx.sdk.api.ZXID;
import com.zx.sdk.api.ZXIDListener;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;

public class ZxBridgeTest extends HostedTest {

    @Test
    public void hiddenMethodNamesStopTheIdBridgeBeforeThePushServiceStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ZxBridge bridge = ZxBridge.getInstance();
        // The context is set on the singleton before registerZx runs; registerZx receives both the
        // bridge and the context.
        bridge.context = context;
        ZxBridge.registerZx(bridge, context);
        ZXIDListener listener = (ZXIDListener) Proxy.newProxyInstance(
                ZxBridge.class.getClassLoader(), new Class[] {ZXIDListener.class}, bridge);
        listener.onSuccess(new ZXID(new JSONObject()));
        // The 100 ms pause gives any work handed off by the callback time to start a service
        // before the check.
        Thread.sleep(100);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(started == null);
        // the flag's table is hidden as well
        assertThrows(RuntimeException.class, () -> ZxBridge.isEnabled(context));
    }
}
