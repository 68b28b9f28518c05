// Stand-ins for media3's extractors (AAR only) under the names DefaultExtractorsFactory uses: each recognises
// the leading signature of the file type of its case there and outputs the file as one sample (MarkerExtractor);
// none parses the container.
package unnamed;

import com.google.common.collect.ImmutableList;

final class HlsExtractor extends MarkerExtractor {
    HlsExtractor() {
        super(0x0B77, 2, null);
    }
}

final class DashExtractor extends MarkerExtractor {
    DashExtractor() {
        super(0xAC40, 2, null);
    }
}

final class AdtsExtractor extends MarkerExtractor {
    AdtsExtractor(int flags) {
        super(0xFFF1, 2, null);
    }
}

final class Mp3Extractor extends MarkerExtractor {
    Mp3Extractor(int flags) {
        super(0x2321414D, 4, null);
    }
}

final class Mp4Extractor extends MarkerExtractor {
    Mp4Extractor(int flags) {
        super(0x664C6143, 4, null);
    }
}

final class PsExtractor extends MarkerExtractor {
    PsExtractor() {
        super(0x464C5601, 4, null);
    }
}

final class TsExtractor extends MarkerExtractor {
    TsExtractor(DataSourceFactoryHolder.Factory factory, int flags) {
        super(0x1A45DFA3, 4, null);
    }
}

final class FlacExtractor extends MarkerExtractor {
    FlacExtractor(int flags) {
        super(0x494433, 3, null);
    }
}

final class ExtractorWithHeaders extends MarkerExtractor {
    ExtractorWithHeaders(DataSourceFactoryHolder.Factory factory, int flags) {
        super(0, 2, null);
    }
}

final class ExtractorWithMetadata extends MarkerExtractor {
    ExtractorWithMetadata(DataSourceFactoryHolder.Factory factory, int flags) {
        super(0, 2, null);
    }
}

final class FlvExtractor extends MarkerExtractor {
    FlvExtractor() {
        super(0x4F676753, 4, null);
    }
}

final class OggExtractor extends MarkerExtractor {
    OggExtractor() {
        super(0x000001BA, 4, null);
    }
}

final class ExtractorTrackFormat extends MarkerExtractor {
    ExtractorTrackFormat(int mode, int flags, DataSourceFactoryHolder.Factory factory, TimestampAdjuster adjuster,
            DefaultPayloadReaderFactory payloadReaderFactory, int searchBytes) {
        super(0x47, 1, null);
    }
}

final class WavExtractor extends MarkerExtractor {
    WavExtractor() {
        super(0x52494646, 4, null);
    }
}

final class AmrExtractor extends MarkerExtractor {
    AmrExtractor(int flags, DataSourceFactoryHolder.Factory factory) {
        super(0x52494646, 4, null);
    }
}

final class Ac3Extractor extends MarkerExtractor {
    Ac3Extractor() {
        super(0x8950, 2, null);
    }
}

final class AviExtractor extends MarkerExtractor {
    AviExtractor() {
        super(0x52494646, 4, null);
    }
}

final class JpegExtractor extends MarkerExtractor {
    JpegExtractor() {
        super(0x424D, 2, null);
    }
}

final class Mpeg4Extractor extends MarkerExtractor {
    Mpeg4Extractor() {
        super(0, 2, null);
    }
}

final class WebpExtractor extends MarkerExtractor {
    WebpExtractor() {
        super(0, 2, null);
    }
}

// JPEG motion photos: taken here as plain JPEG files.
final class DefaultModeExtractor extends MarkerExtractor {
    DefaultModeExtractor() {
        super(0xFFD8, 2, null);
    }
}

// Stand-in for media3's SubtitleTranscodingExtractor: passes every call on to the extractor it wraps.
final class WrappedExtractor implements Extractor {
    final Extractor delegate;

    WrappedExtractor(Extractor delegate, DataSourceFactoryHolder.Factory factory) {
        this.delegate = delegate;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws java.io.IOException {
        return delegate.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        delegate.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws java.io.IOException {
        return delegate.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        delegate.seek(position, timeUs);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public Extractor getUnderlyingExtractor() {
        return delegate;
    }
}

final class DefaultDataSourceFactory implements DataSourceFactoryHolder.Factory {
}

final class TimestampAdjuster {
    final long firstSampleTimestampUs;

    TimestampAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }
}

final class DefaultPayloadReaderFactory {
    final int flags;
    final ImmutableList<androidx.media3.common.Format> closedCaptionFormats;

    DefaultPayloadReaderFactory(int flags, ImmutableList<androidx.media3.common.Format> closedCaptionFormats) {
        this.flags = flags;
        this.closedCaptionFormats = closedCaptionFormats;
    }
}
