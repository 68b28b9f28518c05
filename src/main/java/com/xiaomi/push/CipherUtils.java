/*
 * Encrypts and decrypts byte arrays with AES through javax.crypto. Both public methods call run,
 * which builds a new Cipher for the transformation name AES, initialises it with the raw key and
 * processes all the data in one doFinal call. No state is kept between calls, and every crypto
 * failure goes to the caller.
 */
package com.xiaomi.push;

import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the stored records.
 */
public final class CipherUtils {
    private CipherUtils() {
    }

    private static byte[] run(int mode, byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES);
        // The raw key must be 16, 24 or 32 bytes, or init throws InvalidKeyException; keys from
        // ReportUtils.parseKey are 16 bytes.
        cipher.init(mode, new SecretKeySpec(key, KeyProperties.KEY_ALGORITHM_AES));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        // Decrypting needs the key used to encrypt; exceptions from the cipher reach the caller
        // unchanged.
        return run(Cipher.DECRYPT_MODE, key, data);
    }
}
