/*
 * Holds a process-wide set of symmetric keys and uses them to encrypt and decrypt push data. A
 * static initializer generates a session key and an encrypt key and sets the ready flag; initKeys
 * can regenerate both later. The public publicKey is used to wrap either key so it can be sent,
 * and buildToken joins the client id with the wrapped encrypt key. Other helpers derive a key from
 * cipherKey, hash packets and hand out sequence numbers. Every failing operation logs and returns
 * an empty array (or null for digests) instead of throwing.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.igexin.c.a.base64.ByteCodec;
import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.protocol.packet.Packet;

import java.security.MessageDigest;
import java.security.PublicKey;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PushCrypto {

    /**
     * Must hold a key that CryptTools.parsePublicKey accepts before either key-wrapping call runs;
     * otherwise those calls return empty arrays.
     */
    public static String publicKey;
    public static String secret;
    /**
     * Source of the key that buildItem and decryptWithDerivedKey derive; it is read on each call,
     * so changing it changes the derived key at once.
     */
    public static String cipherKey;

    private static final String logTag;
    private static final int LIMIT = 200;
    /**
     * Counter for nextSequence; it starts at 0.
     */
    private static int sequence;
    /**
     * True only when the last generation attempt (static initializer or initKeys) produced both
     * keys without throwing.
     */
    private static boolean ready;
    private static byte[] sessionKey;
    private static byte[] encryptKey;
    public static String errorMessage;

    static {
        publicKey = "";
        secret = "";
        cipherKey = "";
    }

    /**
     * Encrypts data with a key and IV computed from cipherKey and item, matching
     * decryptWithDerivedKey. The key is the digest of cipherKey's bytes reversed and bit-inverted,
     * and the IV is the digest of item. For example, cipherKey "ab" gives bytes 0x61 0x62,
     * reversed 0x62 0x61, inverted 0x9D 0x9E. Any failure, including a digest that returns null,
     * yields an empty array.
     */
    private static byte[] buildItem(byte[] data, byte[] item) {
        try {
            byte[] secretKey = cipherKey.getBytes();
            byte[] buf = new byte[secretKey.length];

            // key material is the reversed, bit-inverted bytes of cipherKey
            for (int i = 0; i < secretKey.length; i++) {
                buf[i] = (byte) ~(secretKey[secretKey.length - i - 1] & 0xff);
            }

            byte[] key = PushCrypto.digest(buf);
            byte[] iv = PushCrypto.digest(item);

            SecretKeySpec keySpec = new SecretKeySpec(key, StringDecoder._se_v1("").intern());
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            return CryptTools.encrypt(StringDecoder._se_v1("").intern(), keySpec, ivSpec, data);
        } catch (Throwable ex) {
            LogHelper.logException(ex);
            LogHelper.logFile(PushCrypto.logTag + StringDecoder._se_v1("").intern(), new Object[0]);
            return new byte[0];
        }
    }

    public static boolean isReady() {
        return ready;
    }

    static {
        errorMessage = "";
        logTag = "";

        // Same generation as initKeys. This copy also stores the exception message in errorMessage
        // so callers can read why setup failed.
        try {
            sessionKey = PushCrypto.generateSessionKey();
            encryptKey = PushCrypto.generateEncryptKey();
            // A String's getBytes never returns null, so only the two key checks can make this
            // false. A null secret would throw instead and reach the catch.
            ready = sessionKey != null && encryptKey != null && secret.getBytes() != null;
        } catch (Throwable ex) {
            LogHelper.logException(ex);
            LogHelper.logFile(PushCrypto.logTag + StringDecoder._se_v1("").intern() + ex.toString(), new Object[0]);
            ready = false;
            errorMessage = ex.getMessage();
        }

        if (!ready) {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            // Fills errorMessage with a default only if no exception message was already recorded.
            if (TextUtils.isEmpty(PushCrypto.errorMessage)) {
                PushCrypto.errorMessage = StringDecoder._se_v1("").intern();
            }
        } else {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        }
    }

    /**
     * Token bytes are the client id followed by the encrypt key wrapped under publicKey,
     * Base64-encoded with NO_WRAP so there are no line breaks. If wrapping fails, keyEnc is empty
     * and the token encodes only the client id.
     */
    public static String buildToken() {
        byte[] keyEnc = PushCrypto.rsaEncryptEncryptKey();
        byte[] cidBytes = PushConfig.clientId.getBytes();

        byte[] result = new byte[keyEnc.length + cidBytes.length];

        int offset = 0;
        // The return value of copyBytes is used as the number of bytes written, which moves the
        // offset past the client id.
        offset += ByteCodec.copyBytes(cidBytes, result, offset, cidBytes.length);
        ByteCodec.copyBytes(keyEnc, result, offset, keyEnc.length);

        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Encrypts with the stored encryptKey and uses item directly as the IV; aesDecrypt reverses it
     * with the same item. An empty array means failure.
     */
    public static byte[] aesEncrypt(byte[] plain, byte[] item) {
        byte[] result;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(encryptKey, StringDecoder._se_v1("").intern());
            IvParameterSpec ivSpec = new IvParameterSpec(item);
            result = CryptTools.encrypt(StringDecoder._se_v1("").intern(), keySpec, ivSpec, plain);
        } catch (Throwable ex) {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            result = new byte[]{};
        }

        return result;
    }

    private static byte[] rsaEncryptEncryptKey() {
        try {
            // Copies the key so the library never receives the stored array itself. A null
            // encryptKey throws here and returns an empty array.
            byte[] keyCopy = new byte[PushCrypto.encryptKey.length];
            System.arraycopy(PushCrypto.encryptKey, 0, keyCopy, 0, PushCrypto.encryptKey.length);

            PublicKey publicKey = CryptTools.parsePublicKey(StringDecoder._se_v1("").intern(), PushCrypto.publicKey);
            return CryptTools.encrypt(StringDecoder._se_v1("").intern(), publicKey, keyCopy);
        } catch (Throwable ex) {
            LogHelper.logException(ex);
            LogHelper.logFile(PushCrypto.logTag + StringDecoder._se_v1("").intern(), new Object[0]);
            return new byte[]{};
        }
    }

    /**
     * Counterpart of encryptWithSessionKey: same sessionKey, and item must be the IV used when
     * encrypting. An empty array means failure.
     */
    public static byte[] decryptWithSessionKey(byte[] data, byte[] item) {
        byte[] result;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(item);
            SecretKeySpec keySpec = new SecretKeySpec(PushCrypto.sessionKey, StringDecoder._se_v1("").intern());
            result = CryptTools.decrypt(StringDecoder._se_v1("").intern(), keySpec, ivSpec, data);
        } catch (Throwable ex) {
            LogHelper.logException(ex);
            LogHelper.logFile(PushCrypto.logTag + StringDecoder._se_v1("").intern(), new Object[0]);
            result = PushCrypto.emptyBytes();
        }

        return result;
    }

    private static byte[] emptyBytes() {
        return new byte[0];
    }

    /**
     * Post-increment returns the value before counting, so the first call returns 0. Past
     * Integer.MAX_VALUE the int wraps to negative values.
     */
    public static int nextSequence() {
        return sequence++;
    }

    /**
     * Requests a key with size argument 0x80 (128) and returns its encoded bytes, or null on
     * failure; a null here makes ready false.
     */
    private static byte[] generateSessionKey() {
        byte[] result;
        try {
            result = CryptTools.generateKey(StringDecoder._se_v1("").intern(), 0x80).getEncoded();
        } catch (Throwable ex) {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            result = null;
        }

        return result;
    }

    /**
     * Returns an empty array without trying when ready is false, so a missing sessionKey never
     * reaches the copy below.
     */
    public static byte[] rsaEncryptSessionKey() {
        byte[] result;
        if (!PushCrypto.ready) {
            result = PushCrypto.emptyBytes();
            return result;
        }

        try {
            byte[] keyCopy = new byte[PushCrypto.sessionKey.length];
            System.arraycopy(PushCrypto.sessionKey, 0, keyCopy, 0, PushCrypto.sessionKey.length);

            PublicKey publicKey = CryptTools.parsePublicKey(StringDecoder._se_v1("").intern(), PushCrypto.publicKey);
            result = CryptTools.encrypt(StringDecoder._se_v1("").intern(), publicKey, keyCopy);
        } catch (Throwable ex) {
            LogHelper.logException(ex);
            LogHelper.logFile(PushCrypto.logTag + StringDecoder._se_v1("").intern() + ex.getMessage(), new Object[0]);
            result = emptyBytes();
        }

        return result;
    }

    /**
     * Same generation as generateSessionKey but called separately, so the two keys are produced
     * independently.
     */
    private static byte[] generateEncryptKey() {
        byte[] result;
        try {
            result = CryptTools.generateKey(StringDecoder._se_v1("").intern(), 0x80).getEncoded();
        } catch (Throwable ex) {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            result = null;
        }

        return result;
    }

    public static byte[] aesDecrypt(byte[] data, byte[] item) {
        byte[] result;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(encryptKey, StringDecoder._se_v1("").intern());
            IvParameterSpec ivSpec = new IvParameterSpec(item);
            result = CryptTools.decrypt(StringDecoder._se_v1("").intern(), keySpec, ivSpec, data);
        } catch (Throwable ex) {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            result = new byte[]{};
        }

        return result;
    }

    /**
     * Derives key and IV exactly as buildItem does, so it recovers buildItem's input when given
     * the same cipherKey and item.
     */
    public static byte[] decryptWithDerivedKey(byte[] data, byte[] item) {
        try {
            byte[] secretKey = cipherKey.getBytes();
            byte[] buf = new byte[secretKey.length];

            // key material is the reversed, bit-inverted bytes of cipherKey
            for (int i = 0; i < secretKey.length; i++) {
                buf[i] = (byte) ~(secretKey[secretKey.length - i - 1] & 0xff);
            }

            byte[] key = PushCrypto.digest(buf);
            byte[] iv = PushCrypto.digest(item);

            SecretKeySpec keySpec = new SecretKeySpec(key, StringDecoder._se_v1("").intern());
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            return CryptTools.decrypt(StringDecoder._se_v1("").intern(), keySpec, ivSpec, data);
        } catch (Throwable ex) {
            LogHelper.logException(ex);
            LogHelper.logFile(PushCrypto.logTag + StringDecoder._se_v1("").intern(), new Object[0]);
            return new byte[0];
        }
    }

    /**
     * Returns the digest of the framed packet, not the frame itself, or null if hashing fails.
     * With pkg.length 5 the buffer is 16 bytes: random at 0 to 3, seq at 4 to 7, length at 8 to 9,
     * type at 10, payload at 11 to 15. The length cast keeps only the low 16 bits.
     */
    public static byte[] buildPacket(Packet pkg, int random, int seq) {
        // layout: random(4) | seq(4) | length(2) | type(1) | data
        byte[] buf = new byte[pkg.length + 11];

        ByteCodec.putInt(random, buf, 0);
        ByteCodec.putInt(seq, buf, 4);
        ByteCodec.putShort((short) pkg.length, buf, 8);

        buf[10] = (byte) pkg.type;

        ByteCodec.copyBytes(pkg.payload, buf, 11, pkg.length);
        return PushCrypto.hashSilently(buf);
    }

    /**
     * Passes data with the configured PushConfig.rc4Key to Rc4Cipher.rc4Decrypt and returns its
     * output unchanged.
     */
    public static byte[] encryptPayload(byte[] data) {
        return Rc4Cipher.rc4Decrypt(data, PushConfig.rc4Key);
    }

    /**
     * Uses the stored sessionKey with item as the IV; decryptWithSessionKey must get the same item
     * to recover plain.
     */
    public static byte[] encryptWithSessionKey(byte[] plain, byte[] item) {
        byte[] result;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(item);
            SecretKeySpec keySpec = new SecretKeySpec(PushCrypto.sessionKey, StringDecoder._se_v1("").intern());
            result = CryptTools.encrypt(StringDecoder._se_v1("").intern(), keySpec, ivSpec, plain);
        } catch (Throwable ex) {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            result = new byte[]{};
        }

        return result;
    }

    /**
     * Feeds the data through update and then digest. It returns null on failure rather than an
     * empty array, so callers that build keys from it fail later inside their own try blocks.
     */
    public static byte[] digest(byte[] data) {
        try {
            MessageDigest digester = MessageDigest.getInstance(StringDecoder._se_v1("").intern());

            digester.update(data);
            return digester.digest();
        } catch (Exception ex) {
            LogHelper.logException(ex);
            return null;
        }
    }

    /**
     * One-shot digest used for packet frames and digestToBase64; like digest, it returns null on
     * failure.
     */
    private static byte[] hashSilently(byte[] data) {
        try {
            MessageDigest digester = MessageDigest.getInstance(StringDecoder._se_v1("").intern());

            byte[] digest = digester.digest(data);
            return digest;
        } catch (Exception ex) {
            LogHelper.logException(ex);
            return null;
        }
    }

    /**
     * Replaces both keys. Anything encrypted under the old encryptKey or sessionKey can no longer
     * be decrypted here, so the wrapped keys must be rebuilt and sent again. Unlike the static
     * initializer, it leaves errorMessage unchanged.
     */
    public static boolean initKeys() {
        try {
            PushCrypto.sessionKey = PushCrypto.generateSessionKey();
            PushCrypto.encryptKey = PushCrypto.generateEncryptKey();
            PushCrypto.ready = (PushCrypto.sessionKey != null) && (PushCrypto.encryptKey != null) && (PushCrypto.secret.getBytes() != null);

        } catch (Throwable ex) {
            LogHelper.logException(ex);
            LogHelper.logFile(PushCrypto.logTag + StringDecoder._se_v1("").intern() + ex.toString(), new Object[0]);
            PushCrypto.ready = false;
        }

        if (!PushCrypto.ready) {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            String tag = PushCrypto.logTag;
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        }

        return PushCrypto.ready;
    }

    /**
     * Hashes the bytes of text followed by extra, then Base64-encodes the digest with flag 2
     * (NO_WRAP). If hashing returns null, the encode call receives null.
     */
    public static String digestToBase64(String text, byte[] extra) throws Exception {
        byte[] textBytes = text.getBytes();
        byte[] buf = new byte[textBytes.length + extra.length];
        int offset = ByteCodec.copyBytes(textBytes, buf, 0, textBytes.length);
        // With an empty extra, only the text bytes are hashed.
        if (extra.length > 0) {
            ByteCodec.copyBytes(extra, buf, offset, extra.length);
        }
        byte[] digest = PushCrypto.hashSilently(buf);
        return Base64.encodeToString(digest, 2);
    }

    public static byte[] getSecretBytes() {
        return secret.getBytes();
    }

    /**
     * Delegates to digest, so it also returns null on failure.
     */
    public static byte[] hashBytes(byte[] data) {
        return PushCrypto.digest(data);
    }
}
