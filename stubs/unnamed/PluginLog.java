// Stand-in for the Flutter engine's log (the engine can't be had); hands on to Android's log.
package unnamed;

import android.util.Log;

public final class PluginLog {
    private PluginLog() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
