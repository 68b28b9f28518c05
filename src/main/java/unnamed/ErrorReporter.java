/*
 * Writes to android.util.Log under a tag produced by StringDecoder, at info level for log and at
 * error level for report.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

// The image-compress plugin's log: log() only while its log flag is on, report() always.
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void log(Object message) {
        if (DebugConfig.Companion.isEnabled()) {
            // String.valueOf turns a null or non-string message into text. The tag is decoded and
            // interned again on every call.
            Log.i(StringDecoder._se_v1("").intern(), String.valueOf(message));
        }
    }

    public static void report(String message) {
        Log.e(StringDecoder._se_v1("").intern(), String.valueOf(message));
    }
}
