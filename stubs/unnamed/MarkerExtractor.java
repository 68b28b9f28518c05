// Stand-in for media3's SingleSampleExtractor (AAR only): recognises a file by its leading signature and
// outputs the whole file as one key-frame sample.
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public class MarkerExtractor implements Extractor {
    public final int signature;
    public final int signatureLength;
    public final String mimeType;
    public TrackOutput trackOutput;
    public int size;
    public boolean ended;

    public MarkerExtractor(int signature, int signatureLength, String mimeType) {
        this.signature = signature;
        this.signatureLength = signatureLength;
        this.mimeType = mimeType;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] peeked = new byte[signatureLength];
        if (!input.peekFully(peeked, 0, signatureLength, true)) {
            return false;
        }
        int value = 0;
        for (byte b : peeked) {
            value = (value << 8) | (b & 0xFF);
        }
        return value == signature;
    }

    @Override
    public void init(ExtractorOutput output) {
        // This only declares the track, while SingleSampleExtractor also ends the tracks and sets
        // a seek map here.
        trackOutput = output.track(0, 4);
        trackOutput.format(new androidx.media3.common.Format.Builder().setSampleMimeType(mimeType).build());
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        if (ended) {
            return -1;
        }
        byte[] chunk = new byte[1024];
        int read = input.read(chunk, 0, chunk.length);
        if (read == -1) {
            trackOutput.sampleMetadata(0, 1, size, 0, null);
            ended = true;
            return -1;
        }
        trackOutput.sampleData(new ParsableByteArray(Arrays.copyOf(chunk, read)), read);
        size += read;
        return 0;
    }

    @Override
    public void seek(long position, long timeUs) {
        if (position == 0) {
            size = 0;
            ended = false;
        }
    }

    @Override
    public void release() {
    }
}
