/*
 * Extractor that picks one concrete extractor when built and forwards each Extractor call to it
 * unchanged.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import java.io.IOException;

public final class ExtractorWrapper implements Extractor {

    public final Extractor delegate;

    public ExtractorWrapper(int flags) {
        Extractor extractor;
        // Only bit 0 of flags matters: flags 1 or 3 select MarkerExtractor, while 0 or 2 select
        // DefaultModeExtractor.
        if ((flags & 1) != 0) {
            // File signature 0xFFD8, 2 bytes long.
            extractor = new MarkerExtractor(65496, /* length= */ 2, H299b8be0._se_v1("").intern());
        } else {
            extractor = new DefaultModeExtractor();
        }
        // Fixed for the wrapper's lifetime, since no method replaces it.
        delegate = extractor;
    }

    @Override
    public void seek(
            long position, long timeUs) {
        delegate.seek(position, timeUs);
    }

    @Override
    public void init(ExtractorOutput output) {
        delegate.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException {
        return delegate.read(input, seekPosition);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return delegate.sniff(input);
    }

    @Override
    public void release() {
        delegate.release();
    }
}
