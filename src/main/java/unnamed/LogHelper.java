/*
 * Sends debug and info messages to Android's log under one fixed tag, the class's simple name.
 */
package unnamed;

import android.util.Log;

/**
 * Logs the permission helper's messages under its class name.
 */
public final class LogHelper {
    public static final String TAG = LogHelper.class.getSimpleName();

    private LogHelper() {
    }

    public static void debug(Object message) {
        // String.valueOf turns a null message into the text "null", so it never throws.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }
}
