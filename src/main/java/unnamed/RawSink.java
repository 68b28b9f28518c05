/*
 * With a path, isReady is false and each sample is written to the opened file. With a null path,
 * isReady is true and samples come back as byte arrays. Tracks are ignored: addTrack always
 * returns 0 and start and stop do nothing.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Writes samples one after another to a file as they are, or hands them back when there is no file.
 */
public final class RawSink implements AudioSession {
    public final RandomAccessFile file;

    public RawSink(String path) throws IOException {
        // The file is opened at construction. A null path leaves file null, which selects the
        // return-bytes mode.
        this.file = path == null ? null : AudioSession.DefaultImpls.openFile(this, path);
    }

    @Override
    public boolean isReady() {
        return file == null;
    }

    @Override
    public int addTrack(MediaFormat format) {
        return 0;
    }

    @Override
    public void start() {
    }

    @Override
    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) throws IOException {
        // Needs a file. Writing happens at the file pointer, so successive samples lie end to end.
        file.write(getSampleBytes(trackIndex, buffer, bufferInfo));
    }

    @Override
    public byte[] getSampleBytes(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        byte[] bytes = new byte[bufferInfo.size];
        // Copies bufferInfo.size bytes from bufferInfo.offset and moves the buffer's position.
        buffer.position(bufferInfo.offset);
        buffer.get(bytes);
        return bytes;
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
        try {
            // Without a file there is nothing to close.
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
            // Already closed.
        }
    }
}
