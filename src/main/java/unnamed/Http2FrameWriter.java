package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.Buffer;

public final class Http2FrameWriter implements Closeable {
    public static final Logger logger = Logger.getLogger(Http2Util.class.getName());
    public final Buffer buffer = new Buffer();
    public final Hpack.Writer hpackWriter;
    public final boolean client;
    public final BufferedSink sink;
    public int maxFrameSize;
    public boolean closed;

    public Http2FrameWriter(BufferedSink sink, boolean client) {
        this.sink = sink;
        this.client = client;
        this.hpackWriter = new Hpack.Writer(this.buffer);
        this.maxFrameSize = 16384;
    }

    public static void writeMedium(BufferedSink sink, int i3) throws IOException {
        sink.writeByte((i3 >>> 16) & 255);
        sink.writeByte((i3 >>> 8) & 255);
        sink.writeByte(i3 & 255);
    }

    public synchronized void rstStream(int i3, ErrorCode errorCode) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        if (errorCode.httpCode == -1) {
            throw new IllegalArgumentException();
        }
        frameHeader(i3, 4, (byte) 3, (byte) 0);
        this.sink.writeInt(errorCode.httpCode);
        this.sink.flush();
    }

    public synchronized void writeSettings(Http2Settings settings) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        int i3 = 0;
        frameHeader(0, settings.size() * 6, (byte) 4, (byte) 0);
        while (i3 < 10) {
            if (settings.isSet(i3)) {
                // setting indices 4 and 7 go out as ids 3 and 4
                this.sink.writeShort(i3 != 4 ? i3 != 7 ? i3 : 4 : 3);
                this.sink.writeInt(settings.get(i3));
            }
            i3++;
        }
        this.sink.flush();
    }

    public synchronized void headers(boolean z, int i3, int i4, List<Header> list) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        headersFrame(z, i3, list);
    }

    public synchronized void windowUpdate(int i3, long j3) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        if (j3 == 0 || j3 > 2147483647L) {
            throw Http2Util.ioException(StringDecoder._se_v1("").intern(), Long.valueOf(j3));
        }
        frameHeader(i3, 4, (byte) 8, (byte) 0);
        this.sink.writeInt((int) j3);
        this.sink.flush();
    }

    public final void sendData(int i3, long j3) throws IOException {
        while (j3 > 0) {
            int iMin = (int) Math.min(this.maxFrameSize, j3);
            long j4 = iMin;
            j3 -= j4;
            frameHeader(i3, iMin, (byte) 9, j3 == 0 ? (byte) 4 : (byte) 0);
            this.sink.write(this.buffer, j4);
        }
    }

    public synchronized void ackSettings(Http2Settings settings) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        this.maxFrameSize = settings.getMaxFrameSize(this.maxFrameSize);
        if (settings.getHeaderTableSize() != -1) {
            this.hpackWriter.resizeHeaderTable(settings.getHeaderTableSize());
        }
        frameHeader(0, 0, (byte) 4, (byte) 1);
        this.sink.flush();
    }

    public synchronized void connectionPreface() throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        if (this.client) {
            Logger logger2 = logger;
            if (logger2.isLoggable(Level.FINE)) {
                logger2.fine(Util.format(StringDecoder._se_v1("").intern(), Http2Util.CONNECTION_PREFACE.hex()));
            }
            this.sink.writeBytes(Http2Util.CONNECTION_PREFACE.toByteArray());
            this.sink.flush();
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public synchronized void close() throws IOException {
        this.closed = true;
        this.sink.close();
    }

    public synchronized void data(boolean z, int i3, Buffer buffer2, int i4) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        sendDataFrame(i3, z ? (byte) 1 : (byte) 0, buffer2, i4);
    }

    public void sendDataFrame(int i3, byte b2, Buffer buffer2, int i4) throws IOException {
        frameHeader(i3, i4, (byte) 0, b2);
        if (i4 > 0) {
            this.sink.write(buffer2, i4);
        }
    }

    public synchronized void flush() throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        this.sink.flush();
    }

    public void frameHeader(int i3, int i4, byte b2, byte b3) throws IOException {
        Logger logger2 = logger;
        if (logger2.isLoggable(Level.FINE)) {
            logger2.fine(Http2Util.frameLog(false, i3, i4, b2, b3));
        }
        int i5 = this.maxFrameSize;
        if (i4 > i5) {
            throw Http2Util.ioException(StringDecoder._se_v1("").intern(), Integer.valueOf(i5), Integer.valueOf(i4));
        }
        if ((Integer.MIN_VALUE & i3) != 0) {
            throw Http2Util.ioException(StringDecoder._se_v1("").intern(), Integer.valueOf(i3));
        }
        writeMedium(this.sink, i4);
        this.sink.writeByte(b2 & 255);
        this.sink.writeByte(b3 & 255);
        this.sink.writeInt(i3 & Integer.MAX_VALUE);
    }

    public synchronized void goAway(int i3, ErrorCode errorCode, byte[] bArr) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        if (errorCode.httpCode == -1) {
            throw Http2Util.ioException(StringDecoder._se_v1("").intern());
        }
        frameHeader(0, bArr.length + 8, (byte) 7, (byte) 0);
        this.sink.writeInt(i3);
        this.sink.writeInt(errorCode.httpCode);
        if (bArr.length > 0) {
            this.sink.writeBytes(bArr);
        }
        this.sink.flush();
    }

    public void headersFrame(boolean z, int i3, List<Header> list) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        this.hpackWriter.writeHeaders(list);
        long jH0 = this.buffer.size();
        long jMin = Math.min(this.maxFrameSize, jH0);
        int i4 = jH0 == jMin ? 4 : 0;
        if (z) {
            i4 |= 1;
        }
        frameHeader(i3, (int) jMin, (byte) 1, (byte) i4);
        this.sink.write(this.buffer, jMin);
        if (jH0 > jMin) {
            sendData(i3, jH0 - jMin);
        }
    }

    public int maxFrameSize() {
        return this.maxFrameSize;
    }

    public synchronized void ping(boolean z, int i3, int i4) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        frameHeader(0, 8, (byte) 6, z ? (byte) 1 : (byte) 0);
        this.sink.writeInt(i3);
        this.sink.writeInt(i4);
        this.sink.flush();
    }

    public synchronized void pushPromise(int i3, int i4, List<Header> list) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        this.hpackWriter.writeHeaders(list);
        long jH0 = this.buffer.size();
        int i5 = (int) Math.min(this.maxFrameSize - 4, jH0);
        long j3 = i5;
        frameHeader(i3, i5 + 4, (byte) 5, jH0 == j3 ? (byte) 4 : (byte) 0);
        this.sink.writeInt(i4 & Integer.MAX_VALUE);
        this.sink.write(this.buffer, j3);
        if (jH0 > j3) {
            sendData(i3, jH0 - j3);
        }
    }
}
