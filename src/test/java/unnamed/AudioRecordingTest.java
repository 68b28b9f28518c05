/*
 * Robolectric tests for the recording chain. WavMuxer writes a WAV file through android.system.Os
 * calls, and CodecSession feeds PCM to a MediaCodec and passes its output to a sink. AudioCapture
 * reads from AudioRecord and tracks the peak level, and MediaEncoder runs on an executor and
 * reports to an EncoderListener. The format configs build MediaFormats and sessions. The FileOs
 * shadow carries the Os calls out on a FileChannel, so the WAV bytes reach a temporary file that
 * the test reads back field by field.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.system.OsConstants;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecordingTest.FileOs.class)
public class AudioRecordingTest {
    /** The host's Os calls that WavMuxer makes, done on the file descriptor's channel (Robolectric leaves them out). */
    @Implements(android.system.Os.class)
    public static class FileOs {
        static FileChannel channel(FileDescriptor fd) {
            // A stream over the descriptor shares the descriptor's file offset, so a fresh channel
            // on each call still sees the current position.
            return new FileOutputStream(fd).getChannel();
        }

        @Implementation
        protected static void ftruncate(FileDescriptor fd, long length) throws IOException {
            channel(fd).truncate(length);
        }

        @Implementation
        protected static long lseek(FileDescriptor fd, long offset, int whence) throws IOException {
            FileChannel channel = channel(fd);
            // Only SEEK_SET moves the position; any other whence just reports the current one.
            return whence == OsConstants.SEEK_SET ? channel.position(offset).position() : channel.position();
        }

        @Implementation
        protected static int write(FileDescriptor fd, ByteBuffer buffer) throws IOException {
            return channel(fd).write(buffer);
        }
    }
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wavMuxerWritesThe44ByteHeaderBeforeThePcm() throws Exception {
        File file = folder.newFile();
        WavMuxer muxer = new WavMuxer(file.getPath(), 4);
        MediaFormat format = new MediaFormat();
        // Channel count and sample rate are both read under the hidden key "".
        format.setInteger("", 2);
        // The first track added gets index 0.
        assertEquals(0, muxer.addTrack(format));
        muxer.start();
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, pcm.length, 0, 0);
        muxer.writeSampleData(0, ByteBuffer.wrap(pcm), info);
        muxer.stop();

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 52 bytes are a 44-byte header plus 8 bytes of PCM. The RIFF size is 36 + 8 = 44, then
        // fmt size 16 and format 1. The channel count and sample rate are both 2 and the byte rate
        // is 2 × 2 × 2 = 8, followed by block align 4, 16 bits per sample and a data size of 8.
        assertEquals(52, wav.limit());
        assertEquals("RIFF", chunkId(wav, 0));
        assertEquals(44, wav.getInt(4));
        assertEquals("WAVE", chunkId(wav, 8));
        assertEquals("fmt ", chunkId(wav, 12));
        assertEquals(16, wav.getInt(16));
        assertEquals(1, wav.getShort(20));
        assertEquals(2, wav.getShort(22));
        assertEquals(2, wav.getInt(24));
        assertEquals(8, wav.getInt(28));
        assertEquals(4, wav.getShort(32));
        assertEquals(16, wav.getShort(34));
        assertEquals("data", chunkId(wav, 36));
        assertEquals(8, wav.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav.array(), 44, 52));
    }

    @Test
    public void codecSessionWaitsForABusyCodecInsteadOfDroppingPcm() throws Exception {
        File file = folder.newFile();
        MediaCodec codec = MediaCodec.createEncoderByType("audio/raw");
        CodecSession session = new CodecSession(codec, new MediaFormat(), new RawSink(file.getPath()), null, 2);
        session.start();
        // A slow codec: every input buffer holds a chunk whose output has not been taken yet.
        for (int i = 0; i < 10; i++) {
            codec.getInputBuffer(codec.dequeueInputBuffer(0)).put((byte) i);
            codec.queueInputBuffer(i, 0, 1, 0, 0);
        }
        // encode has to wait for an input buffer to free up. The file shows 10 and 11 after the
        // ten queued bytes instead of dropped.
        session.encode(new byte[]{10, 11});
        session.release();
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, Files.readAllBytes(file.toPath()));
    }

    static String chunkId(ByteBuffer buffer, int offset) {
        // Reads four bytes at offset as a chunk id; these are ASCII letters.
        return new String(buffer.array(), offset, 4);
    }

    @Test
    public void captureReportsThePeakLevelOfTheLastRead() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Every read starts with sample -16384, which is half of full scale, so the peak
                // is 20·log10(0.5) ≈ -6.02 dB.
                ByteBuffer.wrap(audioData, offsetInBytes, sizeInBytes).order(ByteOrder.LITTLE_ENDIAN).putShort((short) -16384);
                return sizeInBytes;
            }
        });
        MediaFormat format = new MediaFormat();
        format.setInteger("", 16000);
        AudioCapture capture = new AudioCapture(new AudioFormatSpec(), format);
        // Before any read, the level reports -160 dB.
        assertEquals(-160, capture.getLevelDb(), 0);
        capture.startRecording();
        capture.readBuffer();
        assertEquals(-6.02, capture.getLevelDb(), 0.01);
        capture.stopRecording();
        capture.release();
    }

    @Test
    public void encoderStopsAtTheHiddenFormatNameAndReportsIt() throws Exception {
        List<String> events = new ArrayList<>();
        AudioFormatSpec spec = new AudioFormatSpec();
        spec.format = "";
        MediaEncoder encoder = new MediaEncoder(spec, new EncoderListener() {
            public void onPause() {
                events.add("pause");
            }

            public void onResume() {
                events.add("resume");
            }

            public void onStop() {
                events.add("stop");
            }

            public void onData(byte[] data) {
                events.add("data");
            }

            public void onFailure(Exception error) {
                events.add("failure");
            }
        });
        // With the empty format name the encode thread fails. It reports failure and then stop, in
        // that order, and the encoder ends up not running.
        encoder.startEncodeThread();
        // Shutting down and awaiting the executor lets the encode task finish before events is
        // read.
        encoder.executor.shutdown();
        encoder.executor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Arrays.asList("failure", "stop"), events);
        assertFalse(encoder.isRunning());
    }

    @Test
    public void encoderConfigsGiveTheirFormatsAndSessions() throws Exception {
        AudioFormatConfig aac = new AudioFormatConfig();
        AudioSession stream = aac.createEncoder(null);
        assertTrue(stream.isReady());
        byte[] payload = new byte[10];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, payload.length, 0, 0);
        // The frame is a 7-byte header in front of the 10-byte payload, 17 bytes in all.
        byte[] frame = stream.getSampleBytes(0, ByteBuffer.wrap(payload), info);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 2, 0x3F, (byte) 0xFC},
                Arrays.copyOf(frame, 7));
        assertEquals(17, frame.length);

        // Every MediaFormat key is the hidden "", so the last value set (the bit rate) is read back for all of them.
        AudioFormatSpec spec = new AudioFormatSpec();
        spec.format = "aacLc";
        aac.createMediaFormat(spec);
        assertEquals(128000, aac.sampleRate);
        assertEquals(128000, aac.channelMask);

        OpusEncoderConfig opus = new OpusEncoderConfig();
        // From the listed rates, 44100 maps to 48000.
        assertEquals(48000, opus.nearestSupported(opus.sampleRates, 44100));
        // A file path gives a DecoderSink session, released at once, while a null path throws
        // IllegalArgumentException.
        AudioSession file = opus.createSession(folder.newFile().getPath());
        assertTrue(file instanceof DecoderSink);
        file.release();
        try {
            opus.createSession(null);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }
}
