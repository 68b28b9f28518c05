// Stand-in for media3's AudioProcessor (AAR only): configure, then queue input (c) and take output.
package androidx.media3.common.audio;

import java.nio.ByteBuffer;

public interface AudioProcessor {
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0);

    a configure(a inputAudioFormat) throws UnhandledAudioFormatException;

    boolean isActive();

    void c(ByteBuffer inputBuffer);

    void queueEndOfStream();

    ByteBuffer getOutput();

    boolean isEnded();

    void flush();

    void reset();

    // AudioFormat: a sample rate, b channel count, c encoding (2 is 16-bit PCM); e is "not set".
    final class a {
        public static final a e = new a(-1, -1, -1);

        public final int a;
        public final int b;
        public final int c;

        public a(int sampleRate, int channelCount, int encoding) {
            this.a = sampleRate;
            this.b = channelCount;
            this.c = encoding;
        }
    }

    final class UnhandledAudioFormatException extends Exception {
        public UnhandledAudioFormatException(a inputAudioFormat) {
            super(String.valueOf(inputAudioFormat.c));
        }
    }
}
