/*
 * Writes the output value to the debug log, with null logged as "null"; the tag is StringDecoder's
 * result, interned.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Recording helpers.
 */
public final class MediaUtils {
    private MediaUtils() {
    }

    // Notes that the recording to output has stopped.
    public static void reportStopped(String output) {
        Log.d(StringDecoder._se_v1("").intern(), String.valueOf(output));
    }
}
