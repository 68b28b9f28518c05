/*
 * Exercises the device-info module under Robolectric: a manager that answers keyed requests from a
 * provider or from a time-stamped cache, the page and expiry caches, the per-caller settings
 * policy, and the vendor device-id helper. Each test first calls GtcTestSupport.start() so the
 * shared singletons it reaches are ready. Those singletons keep their state from one call to the
 * next within a test, so the order of steps inside each test matters.
 */
package com.getui.gtc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.dim.cache.CacheEntry;
import com.getui.gtc.dim.cache.DimSettings;
import com.getui.gtc.dim.cache.ExpiryCache;
import com.getui.gtc.dim.cache.PageCache;
import com.getui.gtc.dim.device.DeviceIdHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimTest {

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    /**
     * Builds a request for the PUSH caller; reserve chooses whether an entry past its expiry may
     * still be returned.
     */
    private static DimRequest request(String key, boolean reserve) {
        return new DimRequest.Builder().key(key).caller(Caller.PUSH).useExpiredCacheForReserve(reserve).build();
    }

    @Test
    public void deviceInfoComesFromTheProviderOrTheCacheWithinItsExpiry() throws Exception {
        // the Wi-Fi and location keys are hidden: the provider's alias table maps "" to "", which has no value
        assertNull(DimManager.getInstance().get(request("", false)));

        DimManager.getInstance().set("test", "dim-key", "value");
        // The 5 ms pause lets the entry written by set pass its expiry, so the plain request below
        // gets null while the reserve request still returns the old value.
        Thread.sleep(5);
        assertNull(DimManager.getInstance().get(request("dim-key", false)));
        assertEquals("value", DimManager.getInstance().get(request("dim-key", true)));
        // Raising this key's expiry to 60000 ms makes the same entry fresh again, so even a
        // non-reserve request is now served from the cache.
        ExpiryCache.getInstance().setExpiry("dim-key", 60000L);
        assertEquals("value", DimManager.getInstance().get(request("dim-key", false)));
    }

    @Test
    public void cacheCopiesListsAndTheDatabaseStopsAtItsHiddenName() {
        List<String> packages = Arrays.asList("a", "b");
        PageCache.getInstance().putEntry("list-key", packages, 7L);
        CacheEntry entry = PageCache.getInstance().getEntry("list-key");
        assertEquals(packages, entry.value);
        // The cache keeps its own copy of the list: the content is equal but the object is
        // different, so later changes to the caller's list cannot reach the entry.
        assertNotSame(packages, entry.value);
        assertEquals(7L, entry.timestamp);
        // An entry stamped at 7 ms after the epoch counts as expired for this key.
        assertTrue(ExpiryCache.getInstance().isExpired(entry, "list-key"));

        // The static put reports false and the matching get yields null, so nothing was stored.
        assertFalse(ExpiryCache.putEntry("db-key", "value"));
        assertNull(ExpiryCache.getEntry("db-key"));
    }

    @Test
    public void policyAllowsRegisteredCallersUnlessRestricted() {
        DimSettings settings = DimSettings.getInstance();
        // A caller is refused until its mask is added. UNKNOWN stays refused, and the key's source
        // resolves to the one caller that was registered.
        assertFalse(settings.isCallerAllowed(Caller.GY, "policy-key"));
        settings.addCallerMask(Caller.GY);
        assertTrue(settings.isCallerAllowed(Caller.GY, "policy-key"));
        assertFalse(settings.isCallerAllowed(Caller.UNKNOWN, "policy-key"));
        assertSame(Caller.GY, settings.resolveSource("policy-key").caller);

        // caller tags are hidden (""), so a restriction on the key blocks every caller
        settings.addRestriction("policy-key", "");
        assertFalse(settings.isCallerAllowed(Caller.GY, "policy-key"));
        assertNull(settings.resolveSource("policy-key"));
    }

    @Test
    public void vendorIdNeedsASourceForTheManufacturer() {
        // getInstance runs first so the helper is set up; with no vendor source for the
        // manufacturer, it reports unavailable and returns no id.
        DeviceIdHelper.getInstance();
        assertFalse(DeviceIdHelper.isAvailable());
        assertNull(DeviceIdHelper.getDeviceId());
    }
}
