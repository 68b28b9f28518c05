// Stand-in for media3's BaseAudioProcessor (AAR only): subclasses configure, flush, end the stream and reset in the
// on* hooks, and write their output into replaceOutputBuffer(size).
package androidx.media3.common.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {
    public AudioFormat inputAudioFormat = AudioFormat.NOT_SET;
    public AudioFormat pendingInputAudioFormat = AudioFormat.NOT_SET;
    public AudioFormat pendingOutputAudioFormat = AudioFormat.NOT_SET;
    public ByteBuffer buffer = EMPTY_BUFFER;
    public ByteBuffer outputBuffer = EMPTY_BUFFER;
    public boolean inputEnded;

    @Override
    public final AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
        pendingInputAudioFormat = inputAudioFormat;
        pendingOutputAudioFormat = onConfigure(inputAudioFormat);
        return isActive() ? pendingOutputAudioFormat : AudioFormat.NOT_SET;
    }

    @Override
    public boolean isActive() {
        return pendingOutputAudioFormat != AudioFormat.NOT_SET;
    }

    @Override
    public final void queueEndOfStream() {
        inputEnded = true;
        onQueueEndOfStream();
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer output = outputBuffer;
        outputBuffer = EMPTY_BUFFER;
        return output;
    }

    @Override
    public boolean isEnded() {
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    @Override
    public final void flush() {
        outputBuffer = EMPTY_BUFFER;
        inputEnded = false;
        // media3 also copies the pending output format into its outputAudioFormat field here; this
        // stub has no such field.
        inputAudioFormat = pendingInputAudioFormat;
        onFlush();
    }

    @Override
    public final void reset() {
        flush();
        buffer = EMPTY_BUFFER;
        pendingInputAudioFormat = AudioFormat.NOT_SET;
        pendingOutputAudioFormat = AudioFormat.NOT_SET;
        inputAudioFormat = AudioFormat.NOT_SET;
        onReset();
    }

    public final ByteBuffer replaceOutputBuffer(int size) {
        if (buffer.capacity() < size) {
            buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            buffer.clear();
        }
        outputBuffer = buffer;
        return buffer;
    }

    public final boolean hasPendingOutput() {
        return outputBuffer.hasRemaining();
    }

    public AudioFormat onConfigure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
        return AudioFormat.NOT_SET;
    }

    public void onFlush() {
    }

    public void onQueueEndOfStream() {
    }

    public void onReset() {
    }
}
