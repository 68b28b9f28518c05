// Stand-in for the app-config library's configuration: string values by key.
package unnamed;

import android.os.Bundle;

public final class AppConfig {
    private final Bundle values;

    AppConfig(Bundle values) {
        this.values = values;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }
}
