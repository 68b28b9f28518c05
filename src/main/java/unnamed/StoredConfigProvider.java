/*
 * Resolves configuration values through a backend that is built on first use and cached in a
 * field. resolveValue first tries loadBackend, which reads a stored Base64 string, decodes it to
 * JSON and builds a ParsedConfigBackend from five string fields and one int. If that yields null,
 * a DefaultConfigLoader backend is used instead and kept. Each call then reads a stored value
 * through ConfigStorage and lets the backend resolve it against defaultValue.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredConfigProvider implements ConfigProvider {

    public final String configName;
    public final Context context;
    public ConfigBackend backend;

    public StoredConfigProvider(Context context,
                                String configName) {
        Log.d(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        this.context       = context;
        this.configName    = configName;
    }

    @Override
    public String  resolveValue(String serverValue, String defaultValue) {
        if (this.backend == null) {
            this.backend = this.loadBackend();
        }

        if (this.backend == null) {
            Log.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            // The fallback is cached too, so a stored config written later is not picked up by
            // this instance.
            this.backend = (new DefaultConfigLoader(this.context, this.configName))
                    .loadBackend();
        }

        // serverValue goes to ConfigStorage as its last argument rather than straight to the
        // backend.
        String storedValue = ConfigStorage.read(this.context, this.configName, H299b8be0._se_v1("").intern(), serverValue);
        return this.backend.resolveValue(storedValue, defaultValue);
    }

    public ConfigBackend loadBackend() {
        String encoded = ConfigStorage.read(this.context, this.configName, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        if(encoded != null) {
            try {
                // Bad Base64, malformed JSON, a missing or mistyped key and an unsupported charset
                // all end in a logged error and a null return, which sends resolveValue to the
                // fallback.
                byte[] decoded = Base64Codec.decode(encoded);
                String json = new String(decoded, H299b8be0._se_v1("").intern());
                JSONObject object = new JSONObject(json);
                String first = object.getString(H299b8be0._se_v1("").intern());
                String second = object.getString(H299b8be0._se_v1("").intern());
                String third = object.getString(H299b8be0._se_v1("").intern());
                String fourth = object.getString(H299b8be0._se_v1("").intern());
                int number = object.getInt(H299b8be0._se_v1("").intern());
                String fifth = object.getString(H299b8be0._se_v1("").intern());
                ConfigParams params = new ConfigParams(first, second, third, fourth, fifth, number);
                return new ParsedConfigBackend(params);
            } catch (IllegalArgumentException | JSONException | UnsupportedEncodingException e) {
                String message = H299b8be0._se_v1("").intern() + e.getMessage();
                Log.e(H299b8be0._se_v1("").intern(), message);
                return null;
            }
        } else {
            return null;
        }
    }
}
