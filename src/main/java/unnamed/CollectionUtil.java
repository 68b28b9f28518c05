package unnamed;

import kotlin.collections.CollectionsKt;

// Kotlin's collection helpers under the name this code calls them by; the work is kotlin-stdlib's CollectionsKt.
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
