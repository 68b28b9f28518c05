/*
 * Both methods pass their arguments through unchanged and return the library's result; nothing is
 * kept between calls.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

// Kotlin's collection helpers under the name this code calls them by; the work is kotlin-stdlib's CollectionsKt.
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * Returns the size when the iterable is a Collection, else defaultSize: a three-element list
     * gives 3, a plain Iterable with default 10 gives 10.
     */
    public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    // Kotlin's listOfNotNull: the elements that are not null.
    public static <T> List<T> listOf(T first, T second) {
        return CollectionsKt.listOfNotNull(first, second);
    }
}
