// Stand-in for media3's Extractor (AAR only, obfuscated member names): h sniffs, c initialises, g reads, a seeks.
package unnamed;

import java.io.IOException;

public interface Extractor {
    boolean h(ExtractorInput input) throws IOException;

    void c(ExtractorOutput output);

    // Returns 0 to continue, -1 at the end of the input, 1 when seekPosition holds a position to go to.
    int g(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    void a(long position, long timeUs);

    void release();

    default Extractor getUnderlyingExtractor() {
        return this;
    }
}
