// Stand-in for media3's ExtractorUtil (AAR only).
package unnamed;

import java.io.IOException;

public final class ExtractorUtil {
    private ExtractorUtil() {
    }

    // Skips length bytes; false when the input ends first.
    public static boolean skipFullyQuietly(ExtractorInput input, int length) throws IOException {
        return input.skipFully(length, true);
    }
}
