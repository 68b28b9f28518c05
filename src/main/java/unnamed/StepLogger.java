/*
 * A thin wrapper over android.util.Log with the tag fixed at construction; info logs at INFO level
 * and debug at DEBUG level.
 */
package unnamed;

import android.util.Log;

/**
 * Logs the messages of one pipeline step under its tag.
 */
public final class StepLogger {
    public final String tag;

    public StepLogger(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
