// Stand-in for media3's BaseAudioProcessor (AAR only, obfuscated names): a() has pending output, f configures,
// g flushes, h ends the stream, i resets, j(size) replaces the output buffer, b is the input format.
package androidx.media3.common.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class b implements AudioProcessor {
    public a b = a.e;
    public a pendingInputAudioFormat = a.e;
    public a pendingOutputAudioFormat = a.e;
    public ByteBuffer buffer = EMPTY_BUFFER;
    public ByteBuffer outputBuffer = EMPTY_BUFFER;
    public boolean inputEnded;

    @Override
    public final a configure(a inputAudioFormat) throws UnhandledAudioFormatException {
        pendingInputAudioFormat = inputAudioFormat;
        pendingOutputAudioFormat = f(inputAudioFormat);
        return isActive() ? pendingOutputAudioFormat : a.e;
    }

    @Override
    public boolean isActive() {
        return pendingOutputAudioFormat != a.e;
    }

    @Override
    public final void queueEndOfStream() {
        inputEnded = true;
        h();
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
        b = pendingInputAudioFormat;
        g();
    }

    @Override
    public final void reset() {
        flush();
        buffer = EMPTY_BUFFER;
        pendingInputAudioFormat = a.e;
        pendingOutputAudioFormat = a.e;
        b = a.e;
        i();
    }

    public final ByteBuffer j(int size) {
        if (buffer.capacity() < size) {
            buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            buffer.clear();
        }
        outputBuffer = buffer;
        return buffer;
    }

    public final boolean a() {
        return outputBuffer.hasRemaining();
    }

    public a f(a inputAudioFormat) throws UnhandledAudioFormatException {
        return a.e;
    }

    public void g() {
    }

    public void h() {
    }

    public void i() {
    }
}
