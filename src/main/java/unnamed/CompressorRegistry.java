/*
 * Keeps a fixed list of three compressors made with the singleton; find scans it in order and
 * returns the first whose type matches, or null, which callers must check.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

// The image compressors by format number: 0 JPEG, 1 PNG, 3 WEBP. Any other format has none.
public final class CompressorRegistry {
    public static final CompressorRegistry INSTANCE = new CompressorRegistry();

    private final List<ImageCompressor> compressors = Arrays.asList(new ImageCompressor(0), new ImageCompressor(1), new ImageCompressor(3));

    private CompressorRegistry() {
    }

    public final ImageCompressor find(int type) {
        for (ImageCompressor compressor : compressors) {
            if (compressor.getType() == type) {
                return compressor;
            }
        }
        return null;
    }
}
