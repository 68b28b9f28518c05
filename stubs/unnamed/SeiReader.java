// Stand-in for media3's UserDataReader (AAR only): consumes the user data units of a video stream.
package unnamed;

public interface SeiReader {
    void createTracks(ExtractorOutput output, PayloadReader.TrackIdGenerator idGenerator);

    void consume(long timeUs, ParsableByteArray data);
}
