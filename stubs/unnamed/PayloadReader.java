// Stand-in for media3's RTP payload format (AAR only): the media format and encoding of a payload,
// with the TS reader's track id generator.
package unnamed;

public final class PayloadReader {
    public final androidx.media3.common.Format format;
    public final String encoding;

    public PayloadReader(androidx.media3.common.Format format, String encoding) {
        this.format = format;
        this.encoding = encoding;
    }

    // Hands out consecutive track ids, with a format id of "<program>/<track>".
    public static final class TrackIdGenerator {
        public final String prefix;
        public final int firstTrackId;
        public final int trackIdIncrement;
        public int trackId = Integer.MIN_VALUE;

        public TrackIdGenerator(int programNumber, int firstTrackId, int trackIdIncrement) {
            this.prefix = String.valueOf(programNumber) + '/';
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
        }

        public void generateNewId() {
            trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
        }

        public int getTrackId() {
            Assertions.checkState(trackId != Integer.MIN_VALUE);
            return trackId;
        }

        public String getFormatId() {
            return prefix + getTrackId();
        }
    }
}
