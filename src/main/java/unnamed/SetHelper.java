/*
 * Returns the iterable's first element, or defaultValue when it has none; a null first element is
 * returned as is.
 */
package unnamed;

import com.google.common.collect.Iterables;

// The first element or a default (Guava's Iterables.getFirst) under the name this code calls it by.
public final class SetHelper {
    private SetHelper() {
    }

    public static <T> T firstOrDefault(Iterable<? extends T> iterable, T defaultValue) {
        return Iterables.getFirst(iterable, defaultValue);
    }
}
