/*
 * Exercises ByteCodec's byte helpers and Base64InputStream: fixed-width big-endian writes and
 * reads in one shared buffer, varint encoding, gzip round trips and array copies. It also checks
 * how URI parsing, Base64 encoding and decoding behave with the codec's current separator and
 * alphabet. Each test builds its own inputs, so the tests need no order.
 */
package com.igexin.c.a.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.igexin.HostedTest;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteCodecTest extends HostedTest {

    @Test
    public void numbersAndVarintsAreBigEndianAndGzipRoundTrips() {
        // Fourteen bytes fit one int at 0, one long at 4 and one short at 12 exactly (4 + 8 + 2 =
        // 14). Each put returns the count it wrote, which is the step to the next field's offset.
        byte[] buf = new byte[14];
        assertEquals(4, ByteCodec.putInt(0x01020304, buf, 0));
        assertEquals(8, ByteCodec.putLong(-2L, buf, 4));
        assertEquals(2, ByteCodec.putShort(0xBEEF, buf, 12));
        // Only the int is checked byte by byte: 0x01020304 coming out as 1, 2, 3, 4 shows the most
        // significant byte goes first.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, java.util.Arrays.copyOf(buf, 4));
        assertEquals(0x01020304, ByteCodec.readInt(buf, 0));
        assertEquals(-2L, ByteCodec.readLong(buf, 4));
        // 0xBEEF is above Short.MAX_VALUE, so readShort returns it as a negative short while
        // readUnsignedShort keeps the int 48879.
        assertEquals((short) 0xBEEF, ByteCodec.readShort(buf, 12));
        assertEquals(0xBEEF, ByteCodec.readUnsignedShort(buf, 12));

        // 300 needs nine bits. The expected bytes put the high group first with its continuation
        // bit set (0x82 = 0x80 | 2) and the low seven bits last without it (0x2C = 44): 2 * 128 +
        // 44 = 300. 127 and 0 each fit in one byte.
        assertArrayEquals(new byte[] {(byte) 0x82, 0x2C}, ByteCodec.encodeVarint(300));
        assertArrayEquals(new byte[] {0x7F}, ByteCodec.encodeVarint(127));
        assertArrayEquals(new byte[] {0}, ByteCodec.encodeVarint(0));

        byte[] text = "the same words, the same words, the same words".getBytes();
        byte[] packed = ByteCodec.gzip(text);
        assertArrayEquals(text, ByteCodec.gunzip(packed));
        // Plain text that is not gzip data yields null rather than an exception.
        assertNull(ByteCodec.gunzip(text));

        byte[] into = new byte[5];
        // The expected array shows the argument order as source, destination, destination offset,
        // length: three bytes land at indices 2 to 4 and the untouched head stays zero.
        assertEquals(3, ByteCodec.copyBytes(new byte[] {7, 8, 9}, into, 2, 3));
        assertArrayEquals(new byte[] {0, 0, 7, 8, 9}, into);
    }

    @Test
    public void hiddenSeparatorsAndAlphabetStopUriParsingAndBase64() throws IOException {
        // the scheme separator is hidden: "" is found at 0, which the parser refuses
        assertThrows(IllegalArgumentException.class, () -> ByteCodec.parseUri("tcp://127.0.0.1:80/a"));
        // the alphabet is hidden: only empty data encodes
        assertArrayEquals(new byte[0], ByteCodec.encode(new byte[0]));
        assertThrows(RuntimeException.class, () -> ByteCodec.encode(new byte[] {1}));
        // An empty stream reads as end of data (-1), while a padded group of ordinary Base64 text
        // fails with an IOException.
        assertEquals(-1, new Base64InputStream(new ByteArrayInputStream(new byte[0])).read());
        assertThrows(IOException.class, () -> new Base64InputStream(new ByteArrayInputStream("QQ==".getBytes())).read());
    }

    @Test
    public void aLineBreakAfterTheLastPaddedGroupStillEndsTheText() throws IOException {
        // with the alphabet hidden only padding reaches the decoder: a full padded group is one byte
        Base64InputStream in = new Base64InputStream(new ByteArrayInputStream("====\r\n".getBytes()));
        assertEquals(0, in.read());
        // The CR LF after the group is skipped, so the second read reports end of stream rather
        // than an error.
        assertEquals(-1, in.read());
    }
}
