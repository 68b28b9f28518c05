/*
 * Declares a pull-style reader of encoded track data. readTrack fills a caller-supplied Chunk with
 * a ByteBuffer plus keyframe and render flags. isDrained and canReadTrack report whether data
 * remains and whether a given TrackType is available.
 */
package unnamed;

import com.otaliastudios.transcoder.common.TrackType;

import java.nio.ByteBuffer;

/**
 * A source of encoded track data, read chunk by chunk.
 */
public interface TrackSource {
    boolean isDrained();

    boolean canReadTrack(TrackType type);

    void readTrack(Chunk chunk);

    final class Chunk {
        public ByteBuffer buffer;
        public boolean keyframe;
        public boolean render;
    }
}
