/*
 * An instance method for debug lines under the caller's tag; the class holds no state.
 */
package unnamed;

import android.util.Log;

/**
 * Logs audio routing messages.
 */
public class AudioLogger {
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
