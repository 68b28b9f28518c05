/*
 * Attaches one throwable to another as suppressed, through kotlin-stdlib, so both errors are kept
 * when one failure follows another.
 */
package unnamed;

import kotlin.ExceptionsKt;

// Kotlin's Throwable.addSuppressed under the name this code calls it by; the work is kotlin-stdlib's.
public final class ThrowableHelper {
    private ThrowableHelper() {
    }

    public static void addSuppressed(Throwable target, Throwable suppressed) {
        ExceptionsKt.addSuppressed(target, suppressed);
    }
}
