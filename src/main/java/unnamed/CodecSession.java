/*
 * Drives a MediaCodec encoder: start configures and starts it, each encode queues one PCM chunk
 * and drains what is ready without waiting, and release sends end-of-stream, drains to the end and
 * frees codec and session. The session gets its track when the codec reports its output format;
 * each encoded sample is then written to it or, when it reports ready, handed to the callback as
 * bytes.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Encodes recorded PCM with a MediaCodec and writes the encoded samples to its session, or hands them to the
 * callback when the session is a stream.
 */
public final class CodecSession implements EncoderSession {
    public final MediaCodec codec;
    public final MediaFormat format;
    public final AudioSession session;
    public final EncoderCallback callback;
    public final int bytesPerSecond;
    public final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the output format arrives; release uses that to stop only a session that was
     * started.
     */
    public int trackIndex = -1;
    /**
     * Timestamp in microseconds of the next input chunk.
     */
    public long presentationTimeUs;

    public CodecSession(MediaCodec codec, MediaFormat format, AudioSession session, EncoderCallback callback,
            int bytesPerSecond) {
        this.codec = codec;
        this.format = format;
        this.session = session;
        this.callback = callback;
        this.bytesPerSecond = bytesPerSecond;
    }

    @Override
    public void start() {
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    public void encode(byte[] pcm) throws Exception {
        queue(pcm, 0);
        drain(false);
    }

    @Override
    public void release() throws Exception {
        try {
            // An empty buffer flagged end-of-stream tells the codec no input follows, so
            // drain(true) can wait for its last output.
            queue(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(true);
            codec.stop();
        } finally {
            codec.release();
            // In finally, so codec and session are released even when the final drain throws.
            if (trackIndex >= 0) {
                session.stop();
            }
            session.release();
        }
    }

    public void queue(byte[] pcm, int flags) throws Exception {
        int index = codec.dequeueInputBuffer(10000);
        while (index < 0) {
            // Draining frees output buffers so the codec can accept input again; each wait is at
            // most 10000 µs.
            drain(false);
            index = codec.dequeueInputBuffer(10000);
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        // Throws BufferOverflowException if the chunk is larger than the codec's input buffer.
        input.put(pcm);
        codec.queueInputBuffer(index, 0, pcm.length, presentationTimeUs, flags);
        // Example: at 88200 bytes per second a 4410-byte chunk adds 1000000 * 4410 / 88200 = 50000
        // µs; the 1000000L keeps the product in long range.
        presentationTimeUs += 1000000L * pcm.length / bytesPerSecond;
    }

    public void drain(boolean untilEnd) throws Exception {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Reported before the first encoded buffer; the track must exist before any sample
                // is written.
                trackIndex = session.addTrack(codec.getOutputFormat());
                session.start();
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Codec-config buffers are skipped because the output format already carries that
                // data; empty buffers are skipped too.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    if (session.isReady()) {
                        callback.onEncoded(session.getSampleBytes(trackIndex, output, info));
                    } else {
                        session.writeSampleData(trackIndex, output, info);
                    }
                }
                // Every dequeued buffer is given back, written or not, or the codec runs out of
                // output buffers.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!untilEnd) {
                return;
            }
        }
    }
}
