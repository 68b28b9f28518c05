/*
 * Stateless static helpers over the JCA. Keys are wrapped from raw bytes, generated, or parsed
 * from Base64 public-key text, then used with Cipher for symmetric or public-key encryption, and
 * MessageDigest gives raw or hex digests. Every algorithm name comes from the caller, so an
 * unknown name surfaces as NoSuchAlgorithmException or another GeneralSecurityException.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密及摘要工具，算法名由调用方给出
 */
public final class CryptTools {

    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        return new SecretKeySpec(key, algorithm);
    }

    /**
     * size is the key length in bits; for example, 128 gives a 16-byte key.
     */
    public static SecretKey generateKey(String algorithm, int size) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(size);
        return generator.generateKey();
    }

    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws GeneralSecurityException {
        // The text must be Base64 of an X.509 SubjectPublicKeyInfo structure, decoded with the
        // NO_WRAP flag; malformed Base64 makes android.util.Base64 throw IllegalArgumentException.
        byte[] encoded = Base64.decode(base64Key, Base64.NO_WRAP);
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static byte[] encrypt(String algorithm, SecretKey key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        return crypt(Cipher.ENCRYPT_MODE, algorithm, key, iv, data);
    }

    public static byte[] decrypt(String algorithm, SecretKey key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        return crypt(Cipher.DECRYPT_MODE, algorithm, key, iv, data);
    }

    public static byte[] encrypt(String algorithm, PublicKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static byte[] crypt(int mode, String algorithm, SecretKey key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        // With a null iv the cipher is initialized without parameters, which suits modes that need
        // none; otherwise the same iv must be given to both encrypt and decrypt.
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, iv);
        }
        return cipher.doFinal(data);
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        byte[] digest = digest(algorithm, data);
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte becomes two lower-case hex digits, high nibble first. Masking with 0xF
            // drops sign extension, so byte 0xA3 (-93) gives (-6 & 0xF) = 10, which is 'a', and 3,
            // which is '3', producing "a3".
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
