/*
 * Writes HTTP/2 frames to a BufferedSink. Each frame starts with the nine-byte header from
 * frameHeader (24-bit length, type byte, flags byte, 31-bit stream id), followed by its payload.
 * Header lists are HPACK-encoded into the shared buffer, then split into a HEADERS or PUSH_PROMISE
 * frame plus CONTINUATION frames no longer than maxFrameSize, which ackSettings updates from the
 * peer's settings. The synchronized frame-writing methods throw once close has run. headers, data
 * and pushPromise leave flushing to the caller, while the control frames flush at once.
 */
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
    /**
     * Receives HPACK output; headersFrame and pushPromise drain it into frames right after
     * encoding.
     */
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

    /**
     * Writes the low 24 bits big-endian; for example 16384 (0x004000) becomes the bytes 0x00,
     * 0x40, 0x00.
     */
    public static void writeMedium(BufferedSink sink, int medium) throws IOException {
        sink.writeByte((medium >>> 16) & 255);
        sink.writeByte((medium >>> 8) & 255);
        sink.writeByte(medium & 255);
    }

    public synchronized void rstStream(int streamId, ErrorCode errorCode) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        // Error codes whose httpCode is -1 are rejected before anything is written; otherwise a
        // RST_STREAM frame (type 3) carries the 4-byte code.
        if (errorCode.httpCode == -1) {
            throw new IllegalArgumentException();
        }
        frameHeader(streamId, 4, (byte) 3, (byte) 0);
        this.sink.writeInt(errorCode.httpCode);
        this.sink.flush();
    }

    public synchronized void writeSettings(Http2Settings settings) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        int id = 0;
        // Each set entry takes 6 bytes, a 2-byte id and a 4-byte value, so 3 set entries give a
        // SETTINGS frame (type 4) of length 18; only indices 0 to 9 are scanned.
        frameHeader(0, settings.size() * 6, (byte) 4, (byte) 0);
        while (id < 10) {
            if (settings.isSet(id)) {
                // setting indices 4 and 7 go out as ids 3 and 4
                this.sink.writeShort(id != 4 ? id != 7 ? id : 4 : 3);
                this.sink.writeInt(settings.get(id));
            }
            id++;
        }
        this.sink.flush();
    }

    public synchronized void headers(boolean outFinished, int streamId, int associatedStreamId, List<Header> headerBlock) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        headersFrame(outFinished, streamId, headerBlock);
    }

    public synchronized void windowUpdate(int streamId, long windowSizeIncrement) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        // A WINDOW_UPDATE increment must lie in 1 to 2^31-1; 0 or anything larger throws before
        // the frame header is written.
        if (windowSizeIncrement == 0 || windowSizeIncrement > 2147483647L) {
            throw Http2Util.ioException(StringDecoder._se_v1("").intern(), Long.valueOf(windowSizeIncrement));
        }
        frameHeader(streamId, 4, (byte) 8, (byte) 0);
        this.sink.writeInt((int) windowSizeIncrement);
        this.sink.flush();
    }

    /**
     * Not synchronized and skips the closed check; headersFrame and pushPromise call it for bytes
     * left in the buffer. Example with maxFrameSize 16384 and 20000 bytes: a 16384-byte
     * CONTINUATION frame (type 9) with flags 0, then a 3616-byte one with END_HEADERS (4).
     */
    public final void writeContinuationFrames(int streamId, long byteCount) throws IOException {
        while (byteCount > 0) {
            int length = (int) Math.min(this.maxFrameSize, byteCount);
            byteCount -= length;
            frameHeader(streamId, length, (byte) 9, byteCount == 0 ? (byte) 4 : (byte) 0);
            this.sink.write(this.buffer, length);
        }
    }

    public synchronized void ackSettings(Http2Settings settings) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        // The new frame size and header table size take effect before the ack is written. The
        // current size is passed as the fallback, and the table is resized only when the settings
        // give a size other than -1.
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
        // Only the client side sends the preface bytes; on the server side this method writes
        // nothing.
        if (this.client) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(Util.format(StringDecoder._se_v1("").intern(), Http2Util.CONNECTION_PREFACE.hex()));
            }
            this.sink.writeBytes(Http2Util.CONNECTION_PREFACE.toByteArray());
            this.sink.flush();
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public synchronized void close() throws IOException {
        // closed is set before the sink is closed, so later calls throw even if closing the sink
        // fails.
        this.closed = true;
        this.sink.close();
    }

    public synchronized void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        sendDataFrame(streamId, outFinished ? (byte) 1 : (byte) 0, source, byteCount);
    }

    public void sendDataFrame(int streamId, byte flags, Buffer source, int byteCount) throws IOException {
        frameHeader(streamId, byteCount, (byte) 0, flags);
        // A zero-length DATA frame is only its header; with outFinished it still ends the stream
        // through flag 1.
        if (byteCount > 0) {
            this.sink.write(source, byteCount);
        }
    }

    public synchronized void flush() throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        this.sink.flush();
    }

    public void frameHeader(int streamId, int length, byte type, byte flags) throws IOException {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(Http2Util.frameLog(false, streamId, length, type, flags));
        }
        // Example: streamId 3 with a 4-byte WINDOW_UPDATE gives header bytes 00 00 04, 08, 00, 00
        // 00 00 03. A length above maxFrameSize or a stream id with its top bit set throws before
        // any byte is written.
        if (length > this.maxFrameSize) {
            throw Http2Util.ioException(StringDecoder._se_v1("").intern(), Integer.valueOf(this.maxFrameSize), Integer.valueOf(length));
        }
        if ((Integer.MIN_VALUE & streamId) != 0) {
            throw Http2Util.ioException(StringDecoder._se_v1("").intern(), Integer.valueOf(streamId));
        }
        writeMedium(this.sink, length);
        this.sink.writeByte(type & 255);
        this.sink.writeByte(flags & 255);
        this.sink.writeInt(streamId & Integer.MAX_VALUE);
    }

    public synchronized void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        if (errorCode.httpCode == -1) {
            throw Http2Util.ioException(StringDecoder._se_v1("").intern());
        }
        // The GOAWAY payload (type 7) is 8 fixed bytes, the last stream id and the error code,
        // plus any debug data.
        frameHeader(0, debugData.length + 8, (byte) 7, (byte) 0);
        this.sink.writeInt(lastGoodStreamId);
        this.sink.writeInt(errorCode.httpCode);
        if (debugData.length > 0) {
            this.sink.writeBytes(debugData);
        }
        this.sink.flush();
    }

    public void headersFrame(boolean outFinished, int streamId, List<Header> headerBlock) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        this.hpackWriter.writeHeaders(headerBlock);
        // The buffer size after encoding decides the split. The first frame takes up to
        // maxFrameSize bytes and gets END_HEADERS (4) only when the whole block fits, while
        // END_STREAM (1) depends on outFinished alone. Example: 20000 bytes give a 16384-byte
        // HEADERS frame and a 3616-byte CONTINUATION frame.
        long byteCount = this.buffer.size();
        long length = Math.min(this.maxFrameSize, byteCount);
        int flags = byteCount == length ? 4 : 0;
        if (outFinished) {
            flags |= 1;
        }
        frameHeader(streamId, (int) length, (byte) 1, (byte) flags);
        this.sink.write(this.buffer, length);
        if (byteCount > length) {
            writeContinuationFrames(streamId, byteCount - length);
        }
    }

    public int maxFrameSize() {
        return this.maxFrameSize;
    }

    public synchronized void ping(boolean ack, int payload1, int payload2) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        // A PING frame (type 6) always carries 8 payload bytes; flag 1 marks an ack.
        frameHeader(0, 8, (byte) 6, ack ? (byte) 1 : (byte) 0);
        this.sink.writeInt(payload1);
        this.sink.writeInt(payload2);
        this.sink.flush();
    }

    public synchronized void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders) throws IOException {
        if (this.closed) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        this.hpackWriter.writeHeaders(requestHeaders);
        long byteCount = this.buffer.size();
        // Four bytes of the PUSH_PROMISE frame hold the promised stream id, so at most
        // maxFrameSize - 4 header bytes fit (16380 at the starting size), and the frame length
        // adds the 4 back.
        int length = (int) Math.min(this.maxFrameSize - 4, byteCount);
        frameHeader(streamId, length + 4, (byte) 5, byteCount == length ? (byte) 4 : (byte) 0);
        this.sink.writeInt(promisedStreamId & Integer.MAX_VALUE);
        this.sink.write(this.buffer, length);
        if (byteCount > length) {
            writeContinuationFrames(streamId, byteCount - length);
        }
    }
}
