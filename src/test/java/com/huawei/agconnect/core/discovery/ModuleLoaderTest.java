/*
 * Tests how ModuleLoader reads registrar entries from the meta-data of the ServiceDiscovery
 * service, orders them by priority and loads their descriptors, and how ComponentRegistry then
 * registers those descriptors. Plain and Shared are the component classes the registry is expected
 * to hold. Shared takes a Context, so the test can see whether its instance was built with the
 * application context.
 */
package com.huawei.agconnect.core.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ComponentDescriptor;
import unnamed.ComponentRegistry;

@RunWith(RobolectricTestRunner.class)
public class ModuleLoaderTest {

    public static class Plain {
    }

    public static class Shared {
        public final Context context;

        public Shared(Context context) {
            this.context = context;
        }
    }

    @Test
    public void registrarsOfTheDiscoveryServiceAreOrderedByPriorityLoadedAndRegistered() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // 128 is PackageManager.GET_META_DATA, so the returned info carries meta-data that the
        // test then replaces.
        ServiceInfo service = pm.getServiceInfo(new ComponentName(context, ServiceDiscovery.class), 128);
        // the key separator and the registrar marker are hidden (""): a key splits into single characters,
        // so "A7" names registrar class A with priority 7 and "B3" a class B (missing) with priority 3;
        // "AX" has no number and "C1" not the marker: both are dropped
        service.metaData = new Bundle();
        service.metaData.putString("A7", "");
        service.metaData.putString("B3", "");
        service.metaData.putString("AX", "");
        service.metaData.putString("C1", "other");
        // Writing the service back makes the new meta-data visible to the loader.
        shadowOf(pm).addOrUpdateService(service);

        ModuleLoader loader = new ModuleLoader(context);
        // Names come in ascending priority: B with 3 comes before A with 7.
        assertEquals(Arrays.asList("B", "A"), loader.getServiceNames());
        List<ComponentDescriptor> descriptors = loader.loadAllServices();
        // Two descriptors come back in all.
        assertEquals(2, descriptors.size());

        ComponentRegistry registry = new ComponentRegistry(descriptors, context);
        // shared and eager: created at once with the context; the other one is only registered
        assertSame(context, ((Shared) ComponentRegistry.sharedInstances.get(Shared.class)).context);
        assertTrue(registry.services.containsKey(Plain.class));
        // sharedInstances is static, so it is read on the class rather than on this registry.
        assertFalse(ComponentRegistry.sharedInstances.containsKey(Plain.class));
    }
}
