// Stand-in for media3's TrackOutput (AAR only): receives a track's format, sample bytes and sample metadata.
package unnamed;

public interface TrackOutput {
    void format(androidx.media3.common.Format format);

    void sampleData(ParsableByteArray data, int length);

    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
