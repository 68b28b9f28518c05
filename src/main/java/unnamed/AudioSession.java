/*
 * A sink for encoder output. A file session takes samples through writeSampleData, while a stream
 * session answers isReady with true and returns each sample's bytes from getSampleBytes.
 * DefaultImpls holds the shared defaults: not a stream, and getSampleBytes throwing
 * IllegalStateException for sessions that only write.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Where encoded audio goes: a file container, or (isReady) a stream whose bytes getSampleBytes hands back.
 */
public interface AudioSession {
    boolean isReady();

    int addTrack(MediaFormat format);

    void start();

    void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) throws Exception;

    byte[] getSampleBytes(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

    void stop();

    void release();

    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static boolean isReady(AudioSession session) {
            return false;
        }

        // A new, empty file at the path.
        public static RandomAccessFile openFile(AudioSession session, String path) throws IOException {
            File file = new File(path);
            // Deleted first because opening in "rw" mode does not truncate, so old bytes past the
            // new data would remain; the result of delete is not checked.
            if (file.exists()) {
                file.delete();
            }
            return new RandomAccessFile(file, "rw");
        }

        public static byte[] getSampleBytes(AudioSession session, int trackIndex, ByteBuffer buffer,
                MediaCodec.BufferInfo bufferInfo) {
            throw new IllegalStateException();
        }
    }
}
