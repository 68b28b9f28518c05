/*
 * Each read makes a new ValueStore for the named configuration; nothing is cached between calls.
 */
package unnamed;

import android.content.Context;

/**
 * Reads a value of the named configuration.
 */
public final class ConfigStorage {
    private ConfigStorage() {
    }

    public static String read(Context context, String configName, String key, String defaultValue) {
        return new ValueStore(context, configName).read(key, defaultValue);
    }
}
