// Stand-in for media3's SeekMap (AAR only): maps seek times to stream positions.
package unnamed;

public interface SeekMap {
    boolean isSeekable();

    long getDurationUs();

    SeekPoints getSeekPoints(long timeUs);

    final class SeekPoints {
        public final SeekPoint first;

        public SeekPoints(SeekPoint point) {
            this.first = point;
        }
    }
}
