/*
 * Throws IllegalStateException when called on a forbidden thread, and NullPointerException when a
 * reference is null.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Checks of Play services' client code: the thread it runs on, and null arguments.
 */
public final class PlayServicesPreconditions {
    private PlayServicesPreconditions() {
    }

    public static void checkNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException();
        }
    }

    // Not on the thread that service connections call back on.
    public static void checkNotCallbackThread() {
        // No handler thread means no callback thread exists yet, so the check passes.
        HandlerThread thread = ServiceConnector.handlerThread;
        if (thread != null && Looper.myLooper() == thread.getLooper()) {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns the reference, so a value can be checked and assigned in one expression.
     */
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            // The message becomes text only on failure, and a null message gives "null".
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
