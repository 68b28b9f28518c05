// Stand-in for media3's SeekPoint (AAR only): a time and the byte position to seek to for it.
package unnamed;

public final class SeekPoint {
    public final long timeUs;
    public final long position;

    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }
}
