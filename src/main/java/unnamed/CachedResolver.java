/*
 * Resolves string keys through a ValueStore opened with the given context and name, and keeps each
 * non-null value in a concurrent map so later lookups skip the store.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CachedResolver implements StringLookup {
    public final Map<String, String> cache = new ConcurrentHashMap<>();
    public final ValueStore store;

    public CachedResolver(Context context, String name) {
        store = new ValueStore(context, name);
    }

    @Override
    public String resolve(String key, String fallback) {
        // A cached value is returned regardless of the fallback passed on this call. A null from
        // the store is never cached, so that key reaches the store again on every call.
        String cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        String value = store.read(key, fallback);
        if (value == null) {
            return fallback;
        }
        cache.put(key, value);
        return value;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
