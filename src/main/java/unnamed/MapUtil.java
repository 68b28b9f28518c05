/*
 * Builds read-only or mutable maps from a varargs array of Kotlin Pair values, passing the array
 * straight to MapsKt.
 */
package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

// Kotlin's map builders under the name this code calls them by; the work is kotlin-stdlib's MapsKt.
public final class MapUtil {
    private MapUtil() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mutableMapOf(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mutableMapOf(pairs);
    }
}
