/*
 * Throws IllegalStateException unless the current thread's looper is the main looper; a thread
 * with no looper fails as well.
 */
package unnamed;

import android.os.Looper;

/**
 * Checks that a call comes from the main thread.
 */
public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static void assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException();
        }
    }
}
