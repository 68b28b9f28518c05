package com.igexin.push.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.HostedTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends HostedTest {
    @Test
    public void preferenceCacheDropsDuplicatesAndTrimsOldEntries() throws Exception {
        PreferenceCache cache = PreferenceCache.getInstance(RuntimeEnvironment.getApplication());
        cache.clear();
        assertFalse(cache.containsEntry("m1"));
        cache.putTimestamp("m1");
        assertTrue(cache.containsEntry("m1"));
        // 150 entries, all older than five days: the next one drops them
        JSONObject old = new JSONObject();
        for (int i = 0; i < 150; i++) {
            old.put("o" + i, System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        }
        cache.saveAll(old);
        cache.putTimestamp("m2");
        assertTrue(cache.containsEntry("m2"));
        assertFalse(cache.containsEntry("o1"));
        assertEquals(1, cache.getEntries().length());
    }
}
