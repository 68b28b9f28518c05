/*
 * Encrypts byte and string messages under a hex-encoded key and decrypts them back, using the
 * standard Java Cipher API with a fresh IV per encryption. Encryption output is one hex string,
 * the IV's hex followed by the ciphertext's hex. Decryption splits that string the same way, so
 * the two sides depend on the IV taking exactly the first 32 hex characters. Every failure,
 * whether empty input or a cipher exception, is logged and turned into an empty string rather than
 * thrown.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher implements StringCipher {

    /**
     * Shared charset, used only by decryptBytes to turn plaintext bytes back into a String;
     * encrypt(String) gets its bytes through a charset name instead.
     */
    public static final Charset charset = Charset.forName(StringDecoder._se_v1("").intern());

    @Override
    public String decrypt(String key, String messageAndIv) {
        // An empty key or payload is rejected before any hex parsing, so callers get "" instead of
        // a parse or cipher error.
        if (TextUtils.isEmpty(messageAndIv) || TextUtils.isEmpty(key)) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        byte[] keyBytes = ByteUtil.hexToBytes(key);
        Pair<byte[], byte[]> ivMessage = splitKeyAndIv(messageAndIv);
        return decryptBytes(keyBytes, ivMessage.first, ivMessage.second);
    }

    @Override
    public String encrypt(String key, byte[] message) {
        // A new IV is drawn on every call, so the same key and message give different output each
        // time, and the IV must travel with the ciphertext.
        byte[] iv = ByteUtil.generateIv();
        return encryptToString(key, iv, message);
    }

    @Override
    public String encrypt(String key, String message) {
        try {
            // A null message throws NullPointerException here, because only the encoding failure
            // is caught.
            return encrypt(key, message.getBytes(StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }

    // The first 32 hex characters hold the IV, the rest holds the encrypted data.
    private Pair<byte[], byte[]> splitKeyAndIv(String messageAndIv) {
        // Input shorter than 32 characters gives two empty arrays, which decryptBytes then rejects
        // through its length checks. For example, a 40-character input splits into 32 IV
        // characters and 8 ciphertext characters.
        if (TextUtils.isEmpty(messageAndIv) || messageAndIv.length() < 32) {
            return new Pair<byte[], byte[]>(new byte[0], new byte[0]);
        }
        int ivLength = 16;
        String iv;
        String message;
        iv = messageAndIv.substring(0, ivLength * 2);
        message = messageAndIv.substring(ivLength * 2);
        return new Pair<byte[], byte[]>(ByteUtil.hexToBytes(iv), ByteUtil.hexToBytes(message));
    }

    private String encryptToString(String key, byte[] ivBytes, byte[] msgBytes) {
        // An empty IV is refused here, because IvParameterSpec and the prefix format both need
        // one.
        if (ivBytes == null || key == null || msgBytes == null || ivBytes.length == 0) {
            return "";
        }
        byte[] encryptBytes = encryptBytes(key, ivBytes, msgBytes);
        String result = ByteUtil.bytesToHex(encryptBytes);
        return prependIv(ivBytes, result);
    }

    /**
     * With an empty IV the data is returned unchanged. A null ciphertext becomes "", so the result
     * is then only the IV's hex.
     */
    private String prependIv(byte[] iv, String encryptedData) {
        if (iv == null || iv.length == 0) {
            return encryptedData;
        }
        if (encryptedData == null) {
            encryptedData = "";
        }
        return ByteUtil.bytesToHex(iv) + encryptedData;
    }

    private String decryptBytes(byte[] key, byte[] ivBytes, byte[] encryptedBytes) {
        // This guard is needed because SecretKeySpec throws an unchecked IllegalArgumentException
        // on an empty key, and these catch blocks handle only checked cipher exceptions.
        if (key.length == 0 || ivBytes.length == 0 || encryptedBytes.length == 0) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        String transformation = StringDecoder._se_v1("").intern();
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKey secretKey = new SecretKeySpec(key, StringDecoder._se_v1("").intern());
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] plainBytes = cipher.doFinal(encryptedBytes);
            // The plaintext is decoded with the shared charset, so it reads back correctly only if
            // it was encoded with a matching charset.
            String streamForm = new String(plainBytes, charset);
            return streamForm;
        } catch (NoSuchAlgorithmException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvalidKeyException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvalidAlgorithmParameterException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchPaddingException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (BadPaddingException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IllegalBlockSizeException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        // Reached only after one of the catch blocks has logged, so a wrong key and corrupt data
        // both come back as "".
        return "";
    }

    private byte[] encryptBytes(String key, byte[] ivBytes, byte[] msgBytes) {
        // Unlike decryptBytes, this method takes the key still as hex and decodes it inside the
        // try block below.
        if (TextUtils.isEmpty(key) || ivBytes == null || ivBytes.length == 0) {
            return new byte[0];
        }

        String transformation = StringDecoder._se_v1("").intern();
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] keyBytes = ByteUtil.hexToBytes(key);
            SecretKey secretKey = new SecretKeySpec(keyBytes, StringDecoder._se_v1("").intern());
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            return cipher.doFinal(msgBytes);
        } catch (NoSuchAlgorithmException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvalidKeyException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvalidAlgorithmParameterException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchPaddingException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (BadPaddingException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IllegalBlockSizeException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        // On any caught failure the caller gets an empty array, so encryptToString still prefixes
        // the IV to whatever bytesToHex makes of no bytes.
        return new byte[0];
    }
}
