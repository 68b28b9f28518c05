// Stand-in for media3's Ogg StreamReader (AAR only): converts between granule positions and time at the stream's sample rate.
package unnamed;

public class StreamReader {
    public final int sampleRate;

    public StreamReader(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public long granuleToTimeUs(long granule) {
        return granule * 1000000L / sampleRate;
    }

    public long timeUsToGranule(long timeUs) {
        return sampleRate * timeUs / 1000000L;
    }
}
