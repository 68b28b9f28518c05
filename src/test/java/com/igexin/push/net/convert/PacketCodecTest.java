/*
 * Checks the framing codec chain end to end. A StatusPacket is encoded into a frame with a magic
 * number header, a sequence that must keep rising, an optional gzip flag and a digest checksum,
 * then read back through StreamReader. Before each test a JCA provider is put first in the list
 * and serves SHA-256 under the name the checksum asks for. It is removed after, so other tests see
 * the usual providers. All frames in a test share one chain, so sequence state carries from one
 * read to the next.
 */
package com.igexin.push.net.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.HostedTest;
import com.igexin.c.a.base64.CodecChain;
import com.igexin.common.base.task.event.PushPacket;
import com.igexin.net.session.StreamReader;
import com.igexin.push.protocol.packet.StatusPacket;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PacketCodecTest extends HostedTest {
    // the frame's checksum asks for its digest by the hidden name "": the test serves one under it
    public static final class Digest extends MessageDigestSpi {
        /**
         * Every engine call forwards to a real SHA-256 instance, so the checksum behaves like
         * SHA-256.
         */
        private final MessageDigest sha;

        public Digest() throws NoSuchAlgorithmException {
            sha = MessageDigest.getInstance("SHA-256");
        }

        @Override
        protected void engineUpdate(byte input) {
            sha.update(input);
        }

        @Override
        protected void engineUpdate(byte[] input, int offset, int len) {
            sha.update(input, offset, len);
        }

        @Override
        protected byte[] engineDigest() {
            return sha.digest();
        }

        @Override
        protected void engineReset() {
            sha.reset();
        }
    }

    /**
     * The same name registers the provider and later removes it.
     */
    private static final String PROVIDER = "HiddenNameDigest";

    @Before
    public void serveDigest() {
        Provider provider = new Provider(PROVIDER, "1", "") {
            {
                // The JCA creates Digest by class name through reflection, which is why it is a
                // public static class with a no-arg constructor.
                putService(new Service(this, "MessageDigest", "", Digest.class.getName(), null, null));
            }
        };
        // Position 1 makes this provider the first one asked for the digest.
        Security.insertProviderAt(provider, 1);
    }

    @After
    public void removeDigest() {
        Security.removeProvider(PROVIDER);
    }

    private static PushPacket read(CodecChain codec, byte[] frame) throws Exception {
        // Reads one packet from the frame bytes through the chain. The session argument is null.
        return codec.decodeChain(null, new StreamReader(new ByteArrayInputStream(frame)));
    }

    /**
     * Only the value and the flags byte are set. The cast keeps the low eight bits, so 0x80 fits.
     */
    private static StatusPacket status(long value, int flags) {
        StatusPacket packet = new StatusPacket();
        packet.value = value;
        packet.flags = (byte) flags;
        return packet;
    }

    @Test
    public void framesRoundTripWithChecksumSequenceAndGzip() throws Exception {
        // A single chain for the whole test, so the replayed frame below meets the sequence
        // already seen.
        CodecChain codec = PacketCodec.defaultChain();

        byte[] plain = (byte[]) codec.encodeChain(null, status(42L, 0));
        // The first four bytes, read big-endian, must equal the fixed header value.
        assertEquals(1944742139, ((plain[0] & 0xFF) << 24) | ((plain[1] & 0xFF) << 16) | ((plain[2] & 0xFF) << 8) | (plain[3] & 0xFF));
        // Byte 5 of the frame holds 7.
        assertEquals(7, plain[5]);
        StatusPacket back = (StatusPacket) read(codec, plain);
        assertEquals(42L, back.value);

        // the same frame again carries a sequence that no longer rises
        try {
            // The same bytes again carry a sequence that is not higher than the last one read, so
            // decoding throws.
            read(codec, plain);
            fail();
        } catch (Exception expected) {
        }

        // 0x80 in the flags byte sends the body gzipped; the reader unpacks it
        byte[] zipped = (byte[]) codec.encodeChain(null, status(7L, 0x80));
        // The flags byte is at index 6 and keeps its 0x80 bit.
        assertEquals((byte) 0x80, zipped[6]);
        assertEquals(7L, ((StatusPacket) read(codec, zipped)).value);

        // a changed body no longer matches its checksum
        byte[] tampered = (byte[]) codec.encodeChain(null, status(9L, 0));
        // Flipping one bit in the body's last byte breaks the checksum, and the read returns null
        // instead of throwing.
        tampered[tampered.length - 1] ^= 1;
        assertNull(read(codec, tampered));

        // a frame without the magic number is refused
        byte[] foreign = (byte[]) codec.encodeChain(null, status(5L, 0));
        // A copy is tampered so the untouched frame can still be read afterwards.
        byte[] copy = foreign.clone();
        // Changing the first header byte breaks the magic number, and the frame is refused with
        // null.
        copy[0] ^= 1;
        assertNull(read(codec, copy));
        // The body ends with the value 5 as a big-endian eight-byte long.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 0, 5},
                java.util.Arrays.copyOfRange(foreign, foreign.length - 8, foreign.length));
        // The untouched frame still decodes after the refused copy, so a rejected frame does not
        // block the next valid one.
        assertTrue(read(codec, foreign) instanceof StatusPacket);
    }
}
