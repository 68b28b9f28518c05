/*
 * Static helpers: the preface bytes, an IOException whose message comes from Util.format, and a
 * one-line text form of a frame header.
 */
package unnamed;

import java.io.IOException;

import okio.ByteString;

/**
 * HTTP/2 constants and helpers (RFC 7540).
 */
public final class Http2Util {
    // The client connection preface, section 3.5.
    public static final ByteString CONNECTION_PREFACE = ByteString.decodeHex("505249202a20485454502f322e300d0a0d0a534d0d0a0d0a");

    private Http2Util() {
    }

    public static IOException ioException(String format, Object... args) {
        return new IOException(Util.format(format, args));
    }

    // One frame header for the log: direction, stream, length, type and flags.
    public static String frameLog(boolean inbound, int streamId, int length, byte type, byte flags) {
        // The fields follow the direction mark, separated by spaces: inbound stream 3, length 8,
        // type 0, flags 1 gives "< 3 8 0 1". Type and flags print as signed decimals.
        return String.valueOf(inbound ? '<' : '>') + ' ' + streamId + ' ' + length + ' ' + type + ' ' + flags;
    }
}
