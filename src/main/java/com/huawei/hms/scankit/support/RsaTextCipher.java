/*
 * Encrypts data with a public key that is built from key text into an X509EncodedKeySpec, using
 * the JCA KeyFactory and Cipher classes with algorithm names held in encoded strings. The checked
 * exceptions caught here are logged and turned into an empty string or an empty byte array, so
 * callers get empty output instead of an exception. The string overload converts its argument to
 * bytes and hands off to the byte-array overload, which parses the key and calls rsaEncrypt.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaTextCipher implements StringCipher {
    @Override
    public String encrypt(String srcData, String key) {
        try {
            // The first argument is passed on as the key text of the two-argument overload, and
            // the bytes of key, in the named charset, become the data that is encrypted.
            return encrypt(srcData, key.getBytes(StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return "";
    }

    @Override
    public String encrypt(String key, byte[] encryptedData) {
        if (encryptedData == null || encryptedData.length == 0) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }

        try {
            // ByteUtil turns the key text into key bytes and the cipher output back into text;
            // only key-parsing errors are caught here because rsaEncrypt logs its own.
            PublicKey publicKey = parsePublicKey(ByteUtil.stringToBytes(key));
            return ByteUtil.bytesToString(rsaEncrypt(encryptedData, publicKey));
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvalidKeySpecException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return "";
    }

    private PublicKey parsePublicKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
        return keyFactory.generatePublic(spec);
    }

    /**
     * Returns the cipher output, or an empty array after logging when the key is null or one of
     * the five caught exceptions occurs.
     */
    private byte[] rsaEncrypt(byte[] source, PublicKey pubKey) {
        if (pubKey != null) {
            try {
                Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
                // Mode 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, pubKey);
                return cipher.doFinal(source);
            } catch (NoSuchAlgorithmException e) {
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            } catch (InvalidKeyException e) {
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            } catch (NoSuchPaddingException e) {
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            } catch (BadPaddingException e) {
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            } catch (IllegalBlockSizeException e) {
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        } else {
            // a missing key is reported through the encoding failure path
            try {
                throw new UnsupportedEncodingException(StringDecoder._se_v1("").intern());
            } catch (UnsupportedEncodingException e) {
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return new byte[0];
    }

    @Override
    public String decrypt(String key, String encryptedString) {
        Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return "";
    }
}
