/*
 * Forwards each write to the wrapped okio sink, which buffers bytes and writes numbers big-endian;
 * bytes may stay buffered until flush or close.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;

/**
 * The byte sink frames are written to: big-endian numbers and bytes, handed on to an okio sink.
 */
public class BufferedSink implements Closeable {
    public final okio.BufferedSink sink;

    public BufferedSink(okio.BufferedSink sink) {
        this.sink = sink;
    }

    public void writeByte(int b) throws IOException {
        // okio writes only the low 8 bits of the int.
        sink.writeByte(b);
    }

    public void writeShort(int s) throws IOException {
        // Only the low 16 bits are written, high byte first.
        sink.writeShort(s);
    }

    public void writeInt(int i) throws IOException {
        sink.writeInt(i);
    }

    public void writeBytes(byte[] bytes) throws IOException {
        sink.write(bytes);
    }

    public void write(Buffer source, long byteCount) throws IOException {
        // Moves byteCount bytes out of source, so they are gone from that buffer afterwards.
        sink.write(source, byteCount);
    }

    public void flush() throws IOException {
        sink.flush();
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped sink too, pushing out what it still holds.
        sink.close();
    }
}
