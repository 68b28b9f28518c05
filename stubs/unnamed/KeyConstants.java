// Stand-in for Glide's Key constants (AAR only): cache keys are digested as UTF-8.
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class KeyConstants {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private KeyConstants() {
    }
}
