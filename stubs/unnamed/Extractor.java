// Stand-in for media3's Extractor (AAR only): sniffs, initialises, reads and seeks.
package unnamed;

import java.io.IOException;

public interface Extractor {
    boolean sniff(ExtractorInput input) throws IOException;

    void init(ExtractorOutput output);

    // Returns 0 to continue, -1 at the end of the input, 1 when seekPosition holds a position to go to.
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    void seek(long position, long timeUs);

    void release();

    default Extractor getUnderlyingExtractor() {
        return this;
    }
}
