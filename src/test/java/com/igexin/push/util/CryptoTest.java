/*
 * Checks the RC4 helpers against fixed plaintext and ciphertext pairs, checks their key
 * validation, and checks PushCrypto's fallbacks when its keys cannot be set up. The two RC4 entry
 * points, one taking a String key and one taking byte keys, must give the same bytes.
 * encryptPayload must match them once PushConfig.rc4Key is set. The second test shows each
 * PushCrypto operation giving an empty array or null rather than throwing, while the packet
 * sequence counter still counts up.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.igexin.HostedTest;
import com.igexin.base.util.crypto.CipherUtil;
import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.protocol.packet.Packet;

import org.junit.Test;

public class CryptoTest extends HostedTest {

    @Test
    public void rc4MatchesKnownVectorsAndIsItsOwnInverse() {
        assertEquals("bbf316e8d940af0ad3", CryptoUtils.bytesToHex(Rc4Cipher.rc4Crypt("Plaintext".getBytes(), "Key")));
        assertEquals("1021bf0420", CryptoUtils.bytesToHex(CipherUtil.rc4Crypt("pedia".getBytes(), "Wiki".getBytes())));
        assertEquals("45a01f645fc35b383552544b9bf5",
                CryptoUtils.bytesToHex(Rc4Cipher.rc4Crypt("Attack at dawn".getBytes(), "Secret".getBytes())));
        // RC4 XORs the data with a keystream that depends only on the key, so running it twice
        // with the same key returns the plaintext.
        assertArrayEquals("Plaintext".getBytes(), Rc4Cipher.rc4Decrypt(Rc4Cipher.rc4Crypt("Plaintext".getBytes(), "Key"), "Key"));
        // For an empty input, bytesToHex returns null, not an empty string.
        assertNull(CryptoUtils.bytesToHex(new byte[0]));

        // empty keys, and keys with more than three bytes of 14, are refused
        assertFalse(CipherUtil.isValidKey(new byte[0]));
        assertFalse(CipherUtil.isValidKey(new byte[] {14, 14, 14, 14}));
        // A String key that is empty throws IllegalArgumentException, whereas isValidKey reports a
        // bad key by returning false.
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.rc4Crypt(new byte[] {1}, ""));

        PushConfig.rc4Key = "Key";
        assertEquals("bbf316e8d940af0ad3", CryptoUtils.bytesToHex(PushCrypto.encryptPayload("Plaintext".getBytes())));
    }

    @Test
    public void hiddenAlgorithmNamesLeavePushCryptoUnreadyAndItsDigestsEmpty() throws Exception {
        assertFalse(PushCrypto.initKeys());
        assertFalse(PushCrypto.isReady());
        assertArrayEquals(new byte[0], PushCrypto.aesEncrypt(new byte[] {1}, new byte[16]));
        assertArrayEquals(new byte[0], PushCrypto.rsaEncryptSessionKey());
        assertNull(PushCrypto.digest(new byte[] {1}));
        Packet packet = new Packet();
        packet.type = 5;
        packet.length = 2;
        packet.payload = new byte[] {1, 2};
        assertNull(PushCrypto.buildPacket(packet, 1, 2));
        // Each call returns a number one higher than the call before.
        int sequence = PushCrypto.nextSequence();
        assertEquals(sequence + 1, PushCrypto.nextSequence());
    }
}
