/*
 * Wraps a MediaMuxer as an AudioSession. Tracks are added first, then start, then sample writes,
 * then stop and release. The constructor rethrows the muxer's IOException as an
 * UncheckedIOException, so a bad path or format fails at construction. isReady and getSampleBytes
 * use the interface's default implementations.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/**
 * Writes encoded samples to a file through a MediaMuxer of the given output format.
 */
public final class DecoderSink implements AudioSession {
    public final MediaMuxer muxer;
    /**
     * Set by start and cleared by stop, so the muxer is stopped at most once for each start.
     */
    public boolean started;

    public DecoderSink(String path, int outputFormat) {
        try {
            this.muxer = new MediaMuxer(path, outputFormat);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean isReady() {
        return AudioSession.DefaultImpls.isReady(this);
    }

    @Override
    public int addTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    @Override
    public void start() {
        muxer.start();
        started = true;
    }

    @Override
    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        muxer.writeSampleData(trackIndex, buffer, bufferInfo);
    }

    @Override
    public byte[] getSampleBytes(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        return AudioSession.DefaultImpls.getSampleBytes(this, trackIndex, buffer, bufferInfo);
    }

    @Override
    public void stop() {
        // MediaMuxer.stop throws on a muxer that is not started, so a session stopped before
        // start, or stopped twice, skips that call.
        if (started) {
            started = false;
            muxer.stop();
        }
    }

    @Override
    public void release() {
        // stop runs first, so a started muxer is stopped before release; if it never started, only
        // release runs.
        stop();
        muxer.release();
    }
}
