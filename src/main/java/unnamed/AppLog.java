/*
 * Static-only wrapper that always writes at debug level under the caller's tag.
 */
package unnamed;

import android.util.Log;

/**
 * Debug logging of the TLS helpers.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
