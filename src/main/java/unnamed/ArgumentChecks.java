/*
 * checkNotNull and requireNonNull behave the same: each returns its argument or throws
 * NullPointerException. checkPositionIndex allows an index equal to size, and checkRange needs 0
 * <= start <= end <= size; for example, (2, 5, 5) passes but (3, 2, 5) throws
 * IndexOutOfBoundsException.
 */
package unnamed;

import com.google.common.base.Preconditions;

// Guava's Preconditions under the name this code calls them by; the work is Guava's.
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T requireNonNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static int checkPositionIndex(int index, int size) {
        return Preconditions.checkPositionIndex(index, size);
    }

    public static void checkRange(int start, int end, int size) {
        Preconditions.checkPositionIndexes(start, end, size);
    }
}
