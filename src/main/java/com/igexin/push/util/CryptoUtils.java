/*
 * Manages key material for the push session. It makes 128-bit keys with a KeyGenerator, turns
 * bytes into hex text and back, and builds RSA public keys from Base64 X.509 data.
 * generateAndStoreKey puts a fresh key in PushConfig.sessionKey and saves an encrypted hex copy in
 * shared preferences. getOrLoadKey returns the cached PushConfig.sessionKey, or, when it is null,
 * reads a hex value from preferences, decodes it and runs it through Rc4Cipher with
 * PushConfig.storageKey. Those static PushConfig fields are the shared state, so a loaded key is
 * reused for the rest of the process.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.push.core.PushConfig;

import java.io.RandomAccessFile;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public final class CryptoUtils {

    public static final String EMPTY_VALUE = "";
    private static final String EMPTY_STRING = "";

    /**
     * Returns the index of ch in an alphabet string, cast to byte; a character not in the alphabet
     * gives -1.
     */
    private static byte charToNibble(char ch) {
        String alphabet = StringDecoder._se_v1("").intern();
        return (byte) alphabet.indexOf(ch);
    }

    /**
     * The algorithm name comes from a runtime string; a 16-byte key yields a 32-character hex
     * string.
     */
    private static String generateKeyHex() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
        kgen.init(128);
        byte[] keyBytes = kgen.generateKey().getEncoded();
        String hex = bytesToHex(keyBytes);
        return hex;
    }

    /**
     * Each byte becomes two lowercase hex digits. Masking with 0xFF keeps negative bytes positive,
     * so (byte) -1 gives "ff", and 5 gives "5", which is padded to "05". Null or empty input
     * returns null, not an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(EMPTY_VALUE);
        if (bytes != null && bytes.length > 0) {
            String hex;
            for (int i = 0; i < bytes.length; i++) {
                hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Drops a trailing partial 16-byte block: a 37-byte file has remainder 5 and is cut to 32
     * bytes, while a length that is already a multiple of 16 is left unchanged.
     */
    private static void truncateToBlock(RandomAccessFile raf) throws Exception {
        int remainder = (int) (raf.length() % 16);
        if (remainder < 16 && remainder > 0) {
            raf.setLength(raf.length() - remainder);
        }
    }

    /**
     * Encrypts the payload's bytes with an RSA public key parsed from a Base64 X.509 body and
     * returns the raw ciphertext. The key body, key algorithm, cipher transform and charset all
     * come from StringDecoder strings.
     */
    private static byte[] rsaEncrypt(String payload) throws Exception {
        String pemBody = StringDecoder._se_v1("").intern();
        byte[] decoded = Base64.decode(pemBody, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory
                .generatePublic(new X509EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(payload.getBytes(StringDecoder._se_v1("").intern()));
        String hex = bytesToHex(encrypted);
        return encrypted;
    }

    /**
     * Same parsing as in rsaEncrypt, but for a body supplied by the caller; bad Base64 or key data
     * throws.
     */
    private static RSAPublicKey parsePublicKey(String pembody) throws Exception {
        byte[] decoded = Base64.decode(pembody, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory
                .generatePublic(new X509EncodedKeySpec(decoded));
        return publicKey;
    }

    /**
     * The raw key goes into PushConfig.sessionKey first, so getOrLoadKey can return it without
     * reading storage. After that, a PushCrypto-encrypted copy is saved as hex under a preference
     * name.
     */
    private static void generateAndStoreKey() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
        kgen.init(128);
        byte[] keyData = kgen.generateKey().getEncoded();
        PushConfig.sessionKey = keyData;
        Context context = PushConfig.context;
        byte[] encrypted = PushCrypto.encryptPayload(keyData);
        String hex = bytesToHex(encrypted);
        String prefKey = StringDecoder._se_v1("").intern();
        SharedPreferencesManager.get(StringDecoder._se_v1("").intern()).saveParam(prefKey, hex);
        SharedPreferencesManager.get(StringDecoder._se_v1("").intern()).getParam(prefKey, EMPTY_STRING);
    }

    /**
     * Fills PushConfig.sessionKey lazily. An empty or missing preference value returns null and
     * leaves the field null, so the next call tries storage again.
     */
    private static byte[] getOrLoadKey() {
        if (PushConfig.sessionKey == null) {
            String hex = (String) SharedPreferencesManager.get(StringDecoder._se_v1("").intern())
                    .getParam(StringDecoder._se_v1("").intern(), EMPTY_STRING);
            if (TextUtils.isEmpty(hex)) {
                return null;
            }
            byte[] bytes = null;
            if (hex != null && !hex.equals(EMPTY_VALUE)) {
                hex = hex.toUpperCase();
                // An odd-length string loses its last character: "ABC" gives one byte from "AB".
                // Each pair combines as high*16 | low from the alphabet indexes.
                int len = hex.length() / 2;
                char[] chars = hex.toCharArray();
                bytes = new byte[len];
                for (int i = 0; i < len; i++) {
                    String alphabet = StringDecoder._se_v1("").intern();
                    int high = (byte) alphabet.indexOf(chars[i * 2]) * 16;
                    int low = (byte) alphabet.indexOf(chars[i * 2 + 1]);
                    bytes[i] = (byte) (high | low);
                }
            }
            // The decoded bytes are decrypted with PushConfig.storageKey and cached for later
            // calls.
            PushConfig.sessionKey = Rc4Cipher.rc4Crypt(bytes, PushConfig.storageKey);
        }
        return PushConfig.sessionKey;
    }

    /**
     * Same pair decoding as in getOrLoadKey, without the decryption step. The input is uppercased
     * before each character is looked up in the alphabet string, and null or empty input returns
     * null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals(EMPTY_VALUE)) {
            return null;
        }
        hex = hex.toUpperCase();
        int len = hex.length() / 2;
        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            String alphabet = StringDecoder._se_v1("").intern();
            int high = (byte) alphabet.indexOf(chars[i * 2]) * 16;
            int low = (byte) alphabet.indexOf(chars[i * 2 + 1]);
            bytes[i] = (byte) (high | low);
        }
        return bytes;
    }
}
