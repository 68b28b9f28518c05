/*
 * Pairs the chunk just read with the index of the buffer that holds its data.
 */
package unnamed;

/**
 * A chunk read from a track source into the buffer with the given index.
 */
public final class ReadResult {
    public final TrackSource.Chunk chunk;
    public final int bufferIndex;

    public ReadResult(TrackSource.Chunk chunk, int bufferIndex) {
        this.chunk = chunk;
        this.bufferIndex = bufferIndex;
    }
}
