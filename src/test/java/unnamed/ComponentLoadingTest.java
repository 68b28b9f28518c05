/*
 * Exercises, under Robolectric, the discovery of component registrars from a service's manifest
 * metadata, the shared local store and the scheduler config and feature table. The first test
 * registers a fake service with four metadata keys through the shadow package manager, then checks
 * what the loader makes of each key. The other two tests check singleton identity and fixed
 * values. Each test builds its own inputs from the application context, so the only state shared
 * between tests is whatever the singletons they query keep.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.InvalidRegistrarException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ComponentLoadingTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Empty ComponentRegistrar whose class name goes into the metadata, so the loader has one
     * loadable registrar to find; the test counts instances of it.
     */
    public static class Registrar implements ComponentRegistrar {
    }

    /**
     * Service class handed to ServiceRegistrarLoader.forService; the fake ServiceInfo carries its
     * name, so the loader's metadata lookup reaches the bundle built in the test.
     */
    public static class Discovery extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Prepended to every metadata key in the first test, so that all four keys share the same
     * leading part.
     */
    static final String PREFIX = "0123456789012345678901234567890";

    @Test
    public void registrarLoaderReadsRegistrarNamesFromServiceMetaData() {
        ServiceInfo info = new ServiceInfo();
        info.name = Discovery.class.getName();
        info.packageName = context.getPackageName();
        info.metaData = new Bundle();
        // Keys are a 31-character prefix and the class name; values are the hidden "".
        info.metaData.putString(PREFIX + Registrar.class.getName(), "");
        info.metaData.putString(PREFIX + String.class.getName(), "");
        info.metaData.putString(PREFIX + "unnamed.Missing", "");
        info.metaData.putString(PREFIX + "unnamed.Other", "value");
        Shadows.shadowOf(context.getPackageManager()).addOrUpdateService(info);

        List<RegistrarProvider<ComponentRegistrar>> providers =
                ServiceRegistrarLoader.forService(context, Discovery.class).getRegistrarProviders();
        // Four keys go in but only three providers come out: the key paired with "value" is the
        // one skipped, and each of the other three yields one provider.
        assertEquals(3, providers.size());
        int registrars = 0;
        int missing = 0;
        int invalid = 0;
        for (RegistrarProvider<ComponentRegistrar> provider : providers) {
            // Failures show up from get() rather than from getRegistrarProviders(), so each
            // outcome is sorted here by type, by null or by exception.
            try {
                ComponentRegistrar registrar = provider.get();
                if (registrar instanceof Registrar) {
                    registrars++;
                } else if (registrar == null) {
                    missing++;
                }
            } catch (InvalidRegistrarException e) {
                invalid++;
            }
        }
        // Expected split: the Registrar key loads, the unnamed.Missing key names no class and
        // gives null, and the String key, whose class is no ComponentRegistrar, is the one left to
        // throw.
        assertEquals(1, registrars);
        assertEquals(1, missing);
        assertEquals(1, invalid);
        // Service.class has no entry in the shadow package manager, so the name source finds no
        // metadata and returns an empty list instead of failing.
        assertTrue(new ServiceRegistrarLoader.ServiceMetadataNameSource(Service.class).listNames(context).isEmpty());
    }

    @Test
    public void localStoreRefusesEntriesBecauseItsSeparatorIsHidden() {
        // getInstance gets a direct executor (Runnable::run), so any work the store hands it runs
        // at once on the test thread; a second call must return the same instance.
        LocalStore store = LocalStore.getInstance(context, Runnable::run);
        assertSame(store, LocalStore.getInstance(context, Runnable::run));
        // Every entry contains the separator "", so none is taken.
        assertFalse(store.add(new StoreEntry("topic")));
        assertFalse(store.contains(new StoreEntry("topic")));
        assertNull(store.getCurrent());
    }

    @Test
    public void schedulerConfigAndFeatures() {
        Clock clock = () -> 42L;
        // create takes a supplier of the clock, and get() builds a config that keeps that exact
        // Clock object, hence the identity check.
        SchedulerConfig config = SchedulerConfigFactory.create(() -> clock).get();
        assertSame(clock, config.clock);
        // Pinned millisecond figures: 30000 ms is 30 s for argument 0, and 86400000 ms is one day
        // for argument 2.
        assertEquals(30000L, config.getDelay(0));
        assertEquals(86400000L, config.getMaxAllowedDelay(2));
        assertEquals(15, FeatureRegistry.allFeatures.length);
        assertEquals(2L, FeatureRegistry.featureFive.version);
    }
}
