package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import java.io.IOException;

public final class ExtractorWrapper implements Extractor {

    public final Extractor delegate;

    public ExtractorWrapper(int flags) {
        Extractor extractor;
        if ((flags & 1) != 0) {
            // File signature 0xFFD8, 2 bytes long.
            extractor = new MarkerExtractor(65496, /* length= */ 2, H299b8be0._se_v1("").intern());
        } else {
            extractor = new DefaultModeExtractor();
        }
        delegate = extractor;
    }

    @Override
    public void a(
            long position, long timeUs) {
        delegate.a(position, timeUs);
    }

    @Override
    public void c(ExtractorOutput output) {
        delegate.c(output);
    }

    @Override
    public int g(ExtractorInput input, PositionHolder seekPosition)
            throws IOException {
        return delegate.g(input, seekPosition);
    }

    @Override
    public boolean h(ExtractorInput input) throws IOException {
        return delegate.h(input);
    }

    @Override
    public void release() {
        delegate.release();
    }
}
