/*
 * A negative read result other than -1 gives the granule as -(result + 2); for example, -7 means
 * granule 5.
 */
package unnamed;

import java.io.IOException;

/**
 * Finds the stream positions of Ogg pages: read() returns a position to continue from, or -(granule + 2)
 * once the target page is reached, or -1 when done.
 */
public interface PageSeeker {
    long read(ExtractorInput input) throws IOException;

    SeekMap createSeekMap();

    void startSeek(long targetGranule);
}
