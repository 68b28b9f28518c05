/*
 * The steps of an RTP payload reader: create tracks on an extractor output, note the first
 * packet's timestamp and sequence number, consume each packet's data with its marker bit, and seek
 * to a new timestamp.
 */
package unnamed;

/**
 * Reads the payloads of RTP packets into a track output.
 */
public interface RtpPayloadReader {
    void createTracks(ExtractorOutput extractorOutput, int trackId);

    void onReceivingFirstPacket(long timestamp, int sequenceNumber);

    void consume(ParsableByteArray data, long timestamp, int sequenceNumber, boolean rtpMarker);

    void seek(long nextRtpTimestamp, long timeUs);
}
