/*
 * Turns an array into a Kotlin List with one static call, so Java callers can use it.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

// Kotlin's listOf under the name this code calls it by; the work is kotlin-stdlib's CollectionsKt.
public final class ListHelper {
    private ListHelper() {
    }

    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
