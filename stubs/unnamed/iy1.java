// Stand-in for Flutter's MethodCall under its obfuscated name (the engine can't be had): a the method, b the arguments.
package unnamed;

import java.util.Map;

public class iy1 {
    public final String a;
    public final Object b;

    public iy1(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    // The argument under key: null without arguments, else the arguments' map entry.
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return b == null ? null : (T) ((Map<?, ?>) b).get(key);
    }
}
