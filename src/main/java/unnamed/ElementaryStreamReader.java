/*
 * Takes tracks from an ExtractorOutput and an id generator, then receives packet start times and
 * flags, payload bytes and a finish signal.
 */
package unnamed;

/**
 * Reads one elementary stream of a transport stream into a track output.
 */
public interface ElementaryStreamReader {
    void seek();

    void createTracks(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator idGenerator);

    void startPacket(long pesTimeUs, int flags);

    void consume(ParsableByteArray data);

    void finish(boolean packetSearchingTriggered);
}
