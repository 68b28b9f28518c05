/*
 * Decrypts with a 128-bit authentication tag and the IV held in ConfigFetcher.ivBytes, so it only
 * succeeds while that field holds the IV used for the matching request. A wrong key, a wrong IV or
 * altered data makes doFinal throw.
 */
package com.zx.sync;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Opens the server's AES-GCM answer with the key and IV of the request.
 */
public class CryptoUtils {
    public static String decryptGcm(byte[] data, SecretKey key, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, ConfigFetcher.ivBytes));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
