/*
 * Robolectric tests for small configuration parts. StoredConfigProvider and CachedResolver read
 * SharedPreferences, and AppContextHolder keeps the first application context and its keys.
 * SettingsCopier moves values between two SettingsStore views, and SystemProps reads bounded
 * integers from system properties. Each test first writes preferences, maps or properties and then
 * checks which source the code picks.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedConfigProviderPrefersTheStoredValueThenTheServersThenTheDefault() {
        StoredConfigProvider provider = new StoredConfigProvider(context, "config");
        // With nothing stored the server value wins, and the default is used only when the server
        // value is null.
        assertEquals("server", provider.resolveValue("server", "default"));
        assertEquals("default", provider.resolveValue(null, "default"));
        // Values are stored under the hidden key "".
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("", "stored").commit();
        // A new provider is built so that it reads the value just committed, which then beats the
        // server value.
        assertEquals("stored", new StoredConfigProvider(context, "config").resolveValue("server", "default"));
    }

    @Test
    public void cachedResolverKeepsWhatItReadOnce() {
        context.getSharedPreferences("values", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        CachedResolver resolver = new CachedResolver(context, "values");
        // The first resolve reads v and caches it. The later change to the preferences goes
        // unseen, and a key that is missing gives the fallback.
        assertEquals("v", resolver.resolve("k", "fallback"));
        context.getSharedPreferences("values", Context.MODE_PRIVATE).edit().putString("k", "new").commit();
        assertEquals("v", resolver.resolve("k", "fallback"));
        assertEquals("fallback", resolver.resolve("other", "fallback"));
    }

    @Test
    public void appContextHolderKeysAndLongKeys() {
        AppContextHolder.init(context);
        assertSame(context, AppContextHolder.appContext);
        // Passing null leaves the context that is already held in place.
        AppContextHolder.init(null);
        assertSame(context, AppContextHolder.appContext);
        // The key texts are hidden, so every key decodes to no bytes.
        assertArrayEquals(new byte[0], AppContextHolder.byteKey.getBytes());
        assertEquals(AppContextHolder.decodedKey, AppContextHolder.keyBytesProvider);
        assertEquals(new LongKey(5), new LongKey(5));
        // LongKey compares by value and hashes by XOR with 0xF4243 (1000003): 5 gives 1000006.
        assertEquals(5 ^ 0xF4243, new LongKey(5).hashCode());
    }

    @Test
    public void settingsCopierCopiesPresentSettingsAndCommits() throws Exception {
        Map<String, Object> old = new HashMap<>();
        Map<String, Object> copied = new HashMap<>();
        boolean[] committed = {false};
        old.put("", 3);
        // The source store has no commit flag, so the test passes only if commit is called on the
        // target alone.
        new SettingsCopier().copyAllSettings(store(old, null), store(copied, committed));
        assertEquals(3, copied.get(""));
        assertTrue(committed[0]);
    }

    /**
     * A SettingsStore over a plain map; commit sets the first element of committed.
     */
    static SettingsStore store(Map<String, Object> map, boolean[] committed) {
        return new SettingsStore() {
            public Object get(String name) {
                return map.get(name);
            }

            public void put(String name, Object value) {
                map.put(name, value);
            }

            public void commit() {
                committed[0] = true;
            }
        };
    }

    @Test
    public void systemPropsReadIntsInRangeAndSharedDefaultsStopAtTheHiddenName() {
        System.setProperty("unnamed.test.size", "7");
        // A set property of 7 is returned as is, and an unset one gives the default 100, with the
        // same bounds.
        assertEquals(7, SystemProps.readInt("unnamed.test.size", 100, 0, 0, 12, null));
        assertEquals(100, SystemProps.readInt("unnamed.test.none", 100, 0, 0, 12, null));
        try {
            // With these other bound arguments, the same property of 7 makes readInt throw
            // IllegalStateException.
            SystemProps.readInt("unnamed.test.size", 100, 1, 5, 0, null);
            fail();
        } catch (IllegalStateException expected) {
        }
        // The property names are hidden, and the system refuses an empty name.
        try {
            SharedDefaults.getDefaultSize();
            fail();
        } catch (ExceptionInInitializerError expected) {
            // The failure happens in a static initializer, so it arrives wrapped, with the
            // property lookup's exception as its cause.
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }
    }
}
