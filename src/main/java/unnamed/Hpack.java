/*
 * Writer turns a header list into HPACK bytes in an okio Buffer: one literal field per header,
 * names lowercased, strings never Huffman-coded. A size given to resizeHeaderTable is held until
 * the next writeHeaders, which writes it before any field.
 */
package unnamed;

import java.util.List;

import okhttp3.internal.http2.Header;
import okio.Buffer;
import okio.ByteString;

/**
 * HPACK header compression (RFC 7541), written plainly: each field as a literal without indexing, with its name
 * and value as raw strings, so that the peer's dynamic table is never used.
 */
public final class Hpack {
    private Hpack() {
    }

    public static final class Writer {
        public final Buffer out;
        /**
         * -1 means no table size update is pending.
         */
        public int pendingTableSize = -1;

        public Writer(Buffer out) {
            this.out = out;
        }

        // The peer's table size changed: the next header block says so first (section 6.3).
        public void resizeHeaderTable(int size) {
            pendingTableSize = size;
        }

        public void writeHeaders(List<Header> headers) {
            if (pendingTableSize != -1) {
                // Pattern 001 plus a 5-bit prefix; for example, 4096 writes 0x3F, 0xE1, 0x1F.
                writeInt(pendingTableSize, 0x1F, 0x20);
                pendingTableSize = -1;
            }
            for (Header header : headers) {
                // 0x00 starts a literal field without indexing whose name follows as a string, not
                // as a table index.
                out.writeByte(0x00);
                // HTTP/2 requires lowercase header names, so names are lowercased; values go out
                // unchanged.
                writeString(header.name.toAsciiLowercase());
                writeString(header.value);
            }
        }

        void writeString(ByteString data) {
            // A clear high bit marks a raw string, and the length uses a 7-bit prefix.
            writeInt(data.size(), 0x7F, 0);
            out.write(data);
        }

        // An integer with an N-bit prefix (section 5.1); bits holds the flags above the prefix.
        void writeInt(int value, int prefixMask, int bits) {
            if (value < prefixMask) {
                out.writeByte(bits | value);
                return;
            }
            // For example, 300 with mask 0x7F writes 0x7F, leaving 173, which goes out 7 bits at a
            // time, low bits first, as 0xAD then 0x01.
            out.writeByte(bits | prefixMask);
            value -= prefixMask;
            while (value >= 0x80) {
                out.writeByte((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.writeByte(value);
        }
    }
}
