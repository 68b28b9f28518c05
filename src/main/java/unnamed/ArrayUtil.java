/*
 * first throws NoSuchElementException on an empty array; asList returns a list backed by the
 * array, so writes to the array show in the list.
 */
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

// Kotlin's array helpers under the name this code calls them by; the work is kotlin-stdlib's ArraysKt.
public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static <T> T first(T[] array) {
        return ArraysKt.first(array);
    }

    public static <T> List<T> asList(T[] array) {
        return ArraysKt.asList(array);
    }
}
