/*
 * Checks that device detection depends on finding the core id service. With no matching service,
 * the resolver fails and the detector reports the no-device code. Once a service with the expected
 * intent filter is registered, the resolver succeeds, stores that service's package and class in
 * CoreState, and the detector's code changes. A second test expects the binder getter to return
 * null even though the bundle holds a Binder under the key it is given.
 */
package com.quaberel.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceProbeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void detectsDeviceAndResolvesItsIdService() {
        // Runs before any service exists, so both the resolver's failure and the no-device code
        // reflect an empty package manager; the later assertions show the code changes only after
        // a successful resolve.
        assertFalse(ServiceResolver.resolveCoreService(context));
        assertEquals(CoreConsts.Device.NONE.code, DeviceDetector.getDeviceCode());

        // the id service answers the hidden action ("")
        ComponentName service = new ComponentName("com.example.ids", "com.example.ids.IdService");
        // The shadow package manager registers the service, then the filter with the empty action,
        // so a query for that action finds this component.
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter("");
        shadowOf(context.getPackageManager()).addIntentFilterForService(service, filter);

        assertTrue(ServiceResolver.resolveCoreService(context));
        // A successful resolve leaves its result in the static CoreState fields, which the
        // following assertions read directly.
        assertEquals("com.example.ids", CoreState.servicePackage);
        assertEquals("com.example.ids.IdService", CoreState.serviceName);
        assertEquals(CoreConsts.Device.SONY.code, DeviceDetector.getDeviceCode());
        assertEquals("Push SDK", ServiceResolver.getAppLabel(context));
    }

    @Test
    public void binderLookupStopsAtHiddenMethodName() {
        Bundle bundle = new Bundle();
        bundle.putBinder("", new Binder());
        // Null is expected even though a Binder was stored under that same key, so the getter does
        // not hand it back in this environment.
        assertNull(BundleBinder.BinderGetter.getBinder(bundle, ""));
    }
}
