/*
 * Opens the named preferences in MODE_PRIVATE once, at construction, and reads string entries from
 * them; the fallback is returned when a key is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the named shared preferences.
 */
public final class ValueStore {
    public final SharedPreferences preferences;

    public ValueStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String read(String key, String fallback) {
        return preferences.getString(key, fallback);
    }
}
