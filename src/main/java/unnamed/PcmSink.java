/*
 * An AudioSession that never stores anything. isReady is always true, so callers take the
 * getSampleBytes path, and writeSampleData throws. Each returned frame is the payload behind a
 * header that carries the profile, sample-rate index, channel count and total frame length.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * A stream of AAC frames, each handed back with its 7-byte ADTS header (ISO/IEC 13818-7).
 */
public final class PcmSink implements AudioSession {
    /**
     * A rate's position in this table is the 4-bit ADTS sampling-frequency index; position 4 is
     * 44100.
     */
    public static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000,
            11025, 8000, 7350};

    public final int sampleRateIndex;
    public final int channelCount;
    public final int profile;

    public PcmSink(int sampleRate, int channelCount, int profile) {
        // A rate not in the table falls back to index 4 (44100) rather than failing.
        int index = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                index = i;
            }
        }
        this.sampleRateIndex = index;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int addTrack(MediaFormat format) {
        return 0;
    }

    @Override
    public void start() {
    }

    @Override
    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        throw new IllegalStateException();
    }

    @Override
    public byte[] getSampleBytes(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // The frame length counts the 7 header bytes plus the payload, so a 100-byte payload gives
        // 107.
        int frameLength = bufferInfo.size + 7;
        byte[] frame = new byte[frameLength];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // Packs profile minus 1 into two bits (profile 2 gives 01), then the four-bit rate index,
        // a zero bit and the channel count's high bit.
        frame[2] = (byte) (((profile - 1) << 6) + (sampleRateIndex << 2) + (channelCount >> 2));
        // Packs the low two channel bits, then bits 12 and 11 of the 13-bit frame length.
        frame[3] = (byte) (((channelCount & 3) << 6) + (frameLength >> 11));
        // Packs the middle eight length bits; for 107, (107 & 0x7FF) >> 3 is 13.
        frame[4] = (byte) ((frameLength & 0x7FF) >> 3);
        // Packs the last three length bits, then 0x1F begins the all-ones buffer fullness that
        // byte 6 completes. For 107 this gives 3 << 5 plus 31, which is 127.
        frame[5] = (byte) (((frameLength & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
        // Copies the payload from bufferInfo.offset and moves the buffer's position as it reads.
        buffer.position(bufferInfo.offset);
        buffer.get(frame, 7, bufferInfo.size);
        return frame;
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }
}
