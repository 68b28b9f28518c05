/*
 * Calls Configuration.getLocales directly, a platform method that exists from API level 24, so
 * callers must run on 24 or later.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

// androidx's ConfigurationCompat.getLocales under the name this code calls it by.
public final class ConfigurationLocales {
    private ConfigurationLocales() {
    }

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }
}
