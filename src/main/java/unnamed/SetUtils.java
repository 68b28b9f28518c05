/*
 * Static helpers with a private constructor, so the class is never instantiated.
 */
package unnamed;

import com.google.common.collect.Iterables;

// Guava's Iterables.getFirst/getLast under the name this code calls them by; the work is Guava's.
public final class SetUtils {
    private SetUtils() {
    }

    public static <T> T getFirst(Iterable<? extends T> iterable, T defaultValue) {
        return Iterables.getFirst(iterable, defaultValue);
    }

    public static <T> T getLast(Iterable<T> iterable) {
        // Throws NoSuchElementException on an empty iterable; unlike getFirst, it takes no
        // default.
        return Iterables.getLast(iterable);
    }
}
