/*
 * Wraps each PCM chunk in one reused BufferInfo and passes it to an AudioSession. start adds a
 * track and starts the session, and must come before encode. encode writes the chunk, or hands its
 * bytes to the callback when the session reports ready. release stops and then releases the
 * session.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Writes recorded PCM unchanged to its session, or hands it to the callback when the session is a stream.
 */
public final class PassThroughSession implements EncoderSession {
    public final AudioSession session;
    public final MediaFormat format;
    public final EncoderCallback callback;
    public final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    public int trackIndex;
    /**
     * A running byte total that serves as each chunk's timestamp field. It is read before it
     * grows, so chunks of 4096 and 2048 bytes get 0 and 4096.
     */
    public long writtenBytes;

    public PassThroughSession(AudioSession session, MediaFormat format, EncoderCallback callback) {
        this.session = session;
        this.format = format;
        this.callback = callback;
    }

    @Override
    public void start() {
        trackIndex = session.addTrack(format);
        session.start();
    }

    @Override
    public void encode(byte[] pcm) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(pcm);
        info.set(0, pcm.length, writtenBytes, 0);
        writtenBytes += pcm.length;
        // A ready session returns bytes rather than storing them, so the result goes to the
        // callback instead of being written.
        if (session.isReady()) {
            callback.onEncoded(session.getSampleBytes(trackIndex, buffer, info));
        } else {
            session.writeSampleData(trackIndex, buffer, info);
        }
    }

    @Override
    public void release() {
        session.stop();
        session.release();
    }
}
