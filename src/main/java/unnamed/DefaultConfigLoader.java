/*
 * Holds a context and a configuration name; loadBackend makes a new ParsedConfigBackend with null
 * parameters on every call.
 */
package unnamed;

import android.content.Context;

/**
 * Gives the backend of a configuration that has no stored parameters.
 */
public final class DefaultConfigLoader {
    public final Context context;
    public final String configName;

    public DefaultConfigLoader(Context context, String configName) {
        this.context = context;
        this.configName = configName;
    }

    public ConfigBackend loadBackend() {
        return new ParsedConfigBackend(null);
    }
}
