/*
 * Shortens quiet stretches in 16-bit PCM audio as a media3 audio processor with two states. While
 * audio is loud, processUntilLoud passes input straight through up to the last loud frame in a
 * buffer-sized window; a window with no loud sample switches to buffering. fillBuffer then copies
 * quiet bytes into a ring buffer until a loud sample appears or the ring fills. flushBuffer emits
 * part of the buffered silence through outputTail and outputChunk, ramping volume down, holding it
 * at targetPercent or ramping it back up, and counts the dropped frames. onFlush sizes the buffers
 * and resets the counters, so it has to run before input is queued.
 */
package unnamed;

import androidx.media3.common.audio.AudioProcessor;

import apkmanager.stringen.v1.H299b8be0;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class SilenceTrimmingProcessor extends androidx.media3.common.audio.BaseAudioProcessor {
    /**
     * State 0 passes loud audio through; state 1 collects quiet bytes in the ring buffer.
     */
    private static final int RAMP_STATE_BEFORE_TRIMMING = 0;
    private static final int RAMP_STATE_TRIMMING = 1;

    public final long skipThresholdUs;
    public final float paddingRatio;
    public final long maxSilenceUs;
    public final int targetPercent;
    public final short silenceThreshold;

    /**
     * Ring buffer of quiet bytes still to be emitted or dropped; outputBuffer is a same-sized
     * scratch copy that gets the volume ramp before it is handed out.
     */
    public byte[] buffer;
    public byte[] outputBuffer;

    public int state;
    /**
     * outputCount counts frames already emitted in the current quiet stretch. bufferStart indexes
     * the oldest buffered byte, and the bufferedBytes from there may wrap past the array end back
     * to index 0.
     */
    public int outputCount;
    public int bufferStart;
    public int bufferedBytes;
    public long skippedFrames;
    public boolean enabled;
    public int bytesPerFrame;

    public SilenceTrimmingProcessor() {
        this(
                /* skipThresholdUs= */100000L,
                /* paddingRatio= */0.2f,
                /* maxSilenceUs= */2000000L,
                /* targetPercent= */10,
                /* silenceThreshold= */(short) 1024);
    }

    public SilenceTrimmingProcessor(
            long skipThresholdUs,
            float paddingRatio,
            long maxSilenceUs,
            int targetPercent,
            short silenceThreshold) {
        // paddingRatio sets the share of each consumed half that is kept, so it must lie between 0
        // and 1.
        Assertions.checkArgument(paddingRatio >= 0f && paddingRatio <= 1f);
        this.outputCount = 0;
        this.bufferStart = 0;
        this.bufferedBytes = 0;
        this.skipThresholdUs = skipThresholdUs;
        this.paddingRatio = paddingRatio;
        this.maxSilenceUs = maxSilenceUs;
        this.targetPercent = targetPercent;
        this.silenceThreshold = silenceThreshold;
        buffer = Util.EMPTY_BYTE_ARRAY;
        outputBuffer = Util.EMPTY_BYTE_ARRAY;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        // Each pass can place one output chunk. Once a chunk is pending the loop stops, and the
        // rest of the input waits until the caller drains the output and queues again.
        while (inputBuffer.hasRemaining() && !hasPendingOutput()) {
            switch (state) {
                case RAMP_STATE_BEFORE_TRIMMING:
                    processUntilLoud(inputBuffer);
                    break;
                case RAMP_STATE_TRIMMING:
                    fillBuffer(inputBuffer);
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat inputAudioFormat)
            throws AudioProcessor.UnhandledAudioFormatException {
        // Only encoding 2, 16-bit PCM in media3, is accepted, matching the two-byte samples read
        // below; an unknown sample rate yields NOT_SET.
        if (inputAudioFormat.encoding != 2) {
            throw new AudioProcessor.UnhandledAudioFormatException(inputAudioFormat);
        }
        return inputAudioFormat.sampleRate == -1
                ? AudioProcessor.AudioFormat.NOT_SET
                : inputAudioFormat;
    }

    @Override
    public void onFlush() {
        if (isActive()) {
            // Buffer length is two frame-aligned halves taken from
            // durationToBytes(skipThresholdUs). For example, 100000 us at 44100 Hz in stereo gives
            // 4410, halved to 2205, rounded down to 2204 with 4-byte frames, for a 4408-byte
            // buffer.
            bytesPerFrame = 2 * inputAudioFormat.channelCount;
            int maximumOutputPendingBytes =
                    2 * roundDownToFrame(durationToBytes(skipThresholdUs) / 2);
            if (buffer.length != maximumOutputPendingBytes) {
                buffer = new byte[maximumOutputPendingBytes];
                outputBuffer = new byte[maximumOutputPendingBytes];
            }
        }
        // Counters reset even when inactive, so every flush starts a fresh quiet stretch.
        state = RAMP_STATE_BEFORE_TRIMMING;
        skippedFrames = 0;
        outputCount = 0;
        bufferStart = 0;
        bufferedBytes = 0;
    }

    @Override
    public void onQueueEndOfStream() {
        // Quiet bytes still buffered at end of stream are forced out as if loud audio had arrived.
        if (bufferedBytes > 0) {
            flushBuffer(true);
            outputCount = 0;
        }
    }

    @Override
    public void onReset() {
        enabled = false;
        buffer = Util.EMPTY_BYTE_ARRAY;
        outputBuffer = Util.EMPTY_BYTE_ARRAY;
    }

    @Override
    public boolean isActive() {
        // onFlush allocates the buffers only while this is true, so with enabled false at flush
        // time the buffers stay empty.
        return super.isActive() && enabled;
    }

    public long getSkippedFrames() {
        // Frames consumed from quiet stretches but not emitted since the last flush.
        return skippedFrames;
    }

    /**
     * Builds a signed 16-bit value from a high byte and a low byte; for example, 0xFF and 0x00
     * give -256.
     */
    public static int decodeSample(byte byte0, byte byte1) {
        return byte0 << 8 | byte1 & 0xFF;
    }
    public static void writeSample(byte[] sample, int position, int value){
        // Values are clamped to the short range, then written low byte first.
        if(value >= Short.MAX_VALUE){
            sample[position] = (byte) 0xFF;
            sample[position + 1] = 0x7F;
        }else if(value <= Short.MIN_VALUE){
            sample[position] = 0;
            sample[position + 1] = (byte) 0x80;

        }else{
            sample[position] = (byte) (value & 0xFF);
            sample[position  + 1] = (byte)(value >> 8 );
        }
    }

    public final void fillBuffer(ByteBuffer inputBuffer) {
        Assertions.checkState(bufferStart < buffer.length);
        int inputLimit = inputBuffer.limit();
        int firstNoisyPosition = findFirstLoud(inputBuffer);
        int bufferBytesToFill = firstNoisyPosition - inputBuffer.position();

        int firstEmptyIndex;
        int bytesAvailable;
        // Writes go only into one contiguous free region: either after the data up to the array
        // end, or, when the data already wraps, from its wrapped end up to bufferStart. With
        // length 4408, bufferStart 2204 and 2204 bytes buffered, writing starts at index 0 with
        // 2204 bytes free.
        if (bufferStart + bufferedBytes < buffer.length) {
            bytesAvailable = buffer.length - (bufferedBytes + bufferStart);
            firstEmptyIndex = bufferStart + bufferedBytes;
        } else {
            firstEmptyIndex = bufferedBytes - (buffer.length - bufferStart);
            bytesAvailable = bufferStart - firstEmptyIndex;
        }

        boolean isNoisy = firstNoisyPosition < inputLimit;
        // The temporary limit makes get copy exactly bytesToWrite bytes, and the original limit is
        // restored at the end.
        int bytesToWrite = Math.min(bufferBytesToFill, bytesAvailable);
        ((Buffer) inputBuffer).limit(inputBuffer.position() + bytesToWrite);
        inputBuffer.get(buffer, firstEmptyIndex, bytesToWrite);
        bufferedBytes += bytesToWrite;
        Assertions.checkState(bufferedBytes <= buffer.length);

        // Noise was reached before the buffer filled up.
        boolean noiseReached = isNoisy && bufferBytesToFill < bytesAvailable;
        // Without noise this only emits once the buffer is full; with noise it forces out whatever
        // is buffered and returns to pass-through with a fresh count.
        flushBuffer(noiseReached);
        if (noiseReached) {
            state = RAMP_STATE_BEFORE_TRIMMING;
            outputCount = 0;
        }

        ((Buffer) inputBuffer).limit(inputLimit);
    }

    public final void flushBuffer(boolean forceOutputMaxSilence) {
        // The first emission of a quiet stretch passes a short stretch through unchanged, or ramps
        // down the first half of a full buffer. Later emissions shrink the consumed bytes to
        // computeOutputSize at target volume. On a forced flush they emit that shrunk part plus
        // the final half, ramping up. Consumed minus emitted bytes count as skipped.
        if (bufferedBytes != buffer.length && !forceOutputMaxSilence) {
            return;
        }

        int bytesToOutputMaxSilence;
        int paddingBytes;
        if (outputCount == 0) {
            if (forceOutputMaxSilence) {
                outputTail(bufferedBytes, 3);
                bytesToOutputMaxSilence = bufferedBytes;
            } else {
                Assertions.checkState(bufferedBytes >= (buffer.length) / 2);
                bytesToOutputMaxSilence = (buffer.length) / 2;
                outputTail(bytesToOutputMaxSilence, 0);
            }
            paddingBytes = bytesToOutputMaxSilence;
        } else {
            if (forceOutputMaxSilence) {
                int silenceBytes = bufferedBytes - buffer.length / 2;
                bytesToOutputMaxSilence = buffer.length / 2 + silenceBytes;
                paddingBytes = computeOutputSize(silenceBytes) + buffer.length / 2;
                outputTail(paddingBytes, 2);
            } else {
                bytesToOutputMaxSilence = (bufferedBytes - (buffer.length) / 2);
                paddingBytes = computeOutputSize(bytesToOutputMaxSilence);
                outputTail(paddingBytes, 1);
            }
        }

        Assertions.checkState(
                bytesToOutputMaxSilence % bytesPerFrame == 0,
                H299b8be0._se_v1("").intern() + bytesToOutputMaxSilence);
        Assertions.checkState(bufferedBytes >= paddingBytes);
        // For example, 2204 bytes consumed and 440 emitted with 4-byte frames adds 110 to
        // outputCount and 441 to skippedFrames.
        bufferedBytes -= bytesToOutputMaxSilence;
        bufferStart = (bufferStart + bytesToOutputMaxSilence) % buffer.length;
        outputCount += paddingBytes / bytesPerFrame;
        skippedFrames += (bytesToOutputMaxSilence - paddingBytes) / bytesPerFrame;
    }

    /**
     * Keeps paddingRatio of the input, truncated and then aligned down to a frame. The result is
     * capped by what remains of the maxSilenceUs budget after outputCount and half a buffer
     * reserved for the final ramp. At 44100 Hz in stereo with outputCount 551 the cap is (88200 -
     * 551) * 4 - 2204 = 348392, and 2204 input bytes give 441.3, truncated to 441 and aligned to
     * 440.
     */
    public final int computeOutputSize(int maxSilenceInputSize) {
        int maxSilenceToKeepBytes = (durationToBytes(maxSilenceUs) - outputCount) * bytesPerFrame;
        int maximumOutputPendingBytes = maxSilenceToKeepBytes - (buffer.length) / 2;
        Assertions.checkState(maximumOutputPendingBytes >= 0);
        return alignFloatToFrame(Math.min(maxSilenceInputSize * paddingRatio + 0.5f, maximumOutputPendingBytes));
    }

    public final void outputTail(
            int bytesToOutput, int rampMode) {
        if (bytesToOutput == 0) {
            return;
        }

        Assertions.checkArgument(bufferedBytes >= bytesToOutput);
        // Ramp-up mode copies the newest bytesToOutput buffered bytes, so the output leads into
        // the loud audio; other modes copy from the oldest byte. Both cases copy in two pieces
        // when the data wraps past the array end.
        if (rampMode == 2) {
            if (bufferStart + bufferedBytes <= buffer.length) {
                System.arraycopy(buffer, bufferStart + bufferedBytes - bytesToOutput, outputBuffer, 0, bytesToOutput);
            } else {
                int tailBytesLength = bufferedBytes - (buffer.length - bufferStart);
                if (tailBytesLength >= bytesToOutput) {
                    System.arraycopy(buffer, tailBytesLength - bytesToOutput, outputBuffer, 0, bytesToOutput);
                } else {
                    int inBufferPortion = bytesToOutput - tailBytesLength;
                    System.arraycopy(buffer, buffer.length - inBufferPortion, outputBuffer, 0, inBufferPortion);
                    System.arraycopy(buffer, 0, outputBuffer, inBufferPortion, tailBytesLength);
                }
            }
        } else {
            if (bufferStart + bytesToOutput <= buffer.length) {
                System.arraycopy(buffer, bufferStart, outputBuffer, 0, bytesToOutput);
            } else {
                int bytesToEndOfBuffer = buffer.length - bufferStart;
                System.arraycopy(buffer, bufferStart, outputBuffer, 0, bytesToEndOfBuffer);
                System.arraycopy(buffer, 0, outputBuffer, bytesToEndOfBuffer, bytesToOutput - bytesToEndOfBuffer);
            }
        }

        Assertions.checkArgument(bytesToOutput % bytesPerFrame == 0, H299b8be0._se_v1("").intern() + bytesToOutput);
        Assertions.checkState(bufferStart < buffer.length);
        outputChunk(outputBuffer, bytesToOutput, rampMode);
    }

    public final void outputChunk(byte[] bufferToRamp, int length, int rampMode) {
        Assertions.checkArgument(length % bytesPerFrame == 0, H299b8be0._se_v1("").intern() + length);
        // The ramp is applied in place on the scratch array; the chunk then becomes the pending
        // output, flipped so it is read from its start.
        applyVolumeRamp(bufferToRamp, length, rampMode);
        ((Buffer) replaceOutputBuffer(length).put(bufferToRamp, 0, length)).flip();
    }

    // rampMode: 0 ramps down to the target volume, 1 scales to it, 2 ramps up from it, 3 leaves samples unchanged.
    public final void applyVolumeRamp(byte[] buffer, int length, int rampMode) {
        // Samples are read low byte first. With targetPercent 10 and a 2204-byte ramp down, byte 0
        // keeps 100%, byte 1102 gets 55% and byte 2202 gets 11%; integer division truncates each
        // scaled sample toward zero.
        if(rampMode == 3){
            return;
        }
        for (int i = 0; i < length; i += 2) {
            int sampleStart = i;
            int sample = decodeSample(buffer[sampleStart + 1], buffer[sampleStart]);
            int sampleLength = length - 1;

            int volumePercent;
            if (rampMode == 0) {
                volumePercent = rampDownPercent(i, sampleLength);
            } else if (rampMode == 2) {
                volumePercent = rampUpPercent(i, sampleLength);
            } else {
                volumePercent = targetPercent;
            }
            writeSample(buffer, sampleStart, sample * volumePercent / 100);
        }
    }

    public final int durationToBytes(long durationUs) {
        // Returns durationUs * sampleRate / 1000000 with no bytesPerFrame factor; for example,
        // 2000000 us at 44100 Hz gives 88200.
        return (int) (durationUs * this.inputAudioFormat.sampleRate / 1000000L);
    }

    public final int alignFloatToFrame(float size) {
        return roundDownToFrame((int) size);
    }

    public final int roundDownToFrame(int size) {
        // Integer division drops any partial frame: 2205 with 4-byte frames gives 2204.
        return size / bytesPerFrame * bytesPerFrame;
    }

    public final void outputRemaining(ByteBuffer inputBuffer) {
        ((Buffer) replaceOutputBuffer(inputBuffer.remaining()).put(inputBuffer)).flip();
    }

    public final void processUntilLoud(ByteBuffer inputBuffer) {
        // At most one buffer length of input is examined per pass.
        int inputLimit = inputBuffer.limit();
        ((Buffer) inputBuffer).limit(Math.min(inputLimit, inputBuffer.position() + buffer.length));
        int lastNoisyPosition = findLastLoud(inputBuffer);
        // A window with no loud sample switches to buffering without emitting anything. Otherwise
        // everything up to the end of the last loud frame passes through unchanged, and the quiet
        // remainder is left for the next pass.
        if (lastNoisyPosition == inputBuffer.position()) {
            state = RAMP_STATE_TRIMMING;
        } else {
            ((Buffer) inputBuffer).limit(Math.min(lastNoisyPosition, inputBuffer.capacity()));
            outputRemaining(inputBuffer);
        }
        ((Buffer) inputBuffer).limit(inputLimit);
    }

    public final int rampDownPercent(int position, int byteLength) {
        return 100
                + (this.targetPercent - 100)
                * (position * 1000 / byteLength)
                / 1000;
    }

    public final int rampUpPercent(int position, int byteLength) {
        return this.targetPercent + (100 - this.targetPercent) * (position * 1000) / byteLength / 1000;
    }

    public final boolean isLoud(byte byte0, byte byte1) {
        // Only values strictly above the threshold count as loud, so with 1024 a sample of exactly
        // 1024 is quiet.
        return Math.abs(decodeSample(byte0, byte1)) > this.silenceThreshold;
    }

    public final int findFirstLoud(ByteBuffer data) {
        // Each step reads the high byte at i and the low byte at i - 1. A hit returns the start of
        // its frame, and no hit returns the limit.
        for (int i = data.position() + 1; i < data.limit(); i += 2) {
            if (isLoud(data.get(i), data.get(i - 1))) {
                int common = i / bytesPerFrame;
                return bytesPerFrame * common;
            }
        }
        return data.limit();
    }

    public final int findLastLoud(ByteBuffer data) {
        // Scans backward; a hit returns the end of its frame, and no hit returns the position,
        // which processUntilLoud reads as all quiet.
        for (int i = data.limit() - 1; i >= data.position(); i -= 2) {
            if (isLoud(data.get(i), data.get(i - 1))) {
                int common = i / bytesPerFrame;
                return (common * bytesPerFrame) + bytesPerFrame;
            }
        }
        return data.position();
    }
}
