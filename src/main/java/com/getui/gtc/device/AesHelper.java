/*
 * Derives a 128-bit key from a seed by seeding a SecureRandom and handing it to a KeyGenerator,
 * encrypts data under that key and renders results as hex, two characters per byte. The path runs
 * encrypt to encryptAes to generateAesKey, and the ciphertext then goes through toHex. On API 28
 * and later the first derived key is stored in cachedKey and returned for every later call
 * whatever the seed, so all callers in the process share it. Failures are swallowed and come back
 * as null, or as an empty string once they pass through toHex.
 */
package com.getui.gtc.device;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.LogUtils;

import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesHelper {
    // On API 28+ the first derived key is kept and returned for later calls
    public static byte[] cachedKey = null;

    /**
     * Returns 20 random bytes as 40 hex characters, or null if the named SecureRandom algorithm
     * cannot be obtained.
     */
    public static String generateRandomHex() {
        try {
            SecureRandom random = SecureRandom.getInstance(StringDecoder._se_v1("").intern());
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);
            return toHex(bytes);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * When encryptAes fails it returns null, and toHex turns that into an empty string, so a
     * failed encryption usually yields "" rather than null.
     */
    public static String encrypt(byte[] seed, byte[] body, byte[] salt) {
        try {
            return toHex(encryptAes(seed, body, salt));
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Masking with 15 after the shift drops sign extension, so byte -1 (0xFF) gives indices 15 and
     * 15 instead of a negative index.
     */
    private static void appendHexByte(StringBuffer buffer, byte b) {
        String hexDigits = StringDecoder._se_v1("").intern();
        char firstNibble = hexDigits.charAt((b >> 4) & 15);
        buffer.append(firstNibble);
        buffer.append(hexDigits.charAt(b & 15));
    }

    /**
     * Passed to SecureRandom.getInstance below API 28, so the named algorithm is looked up only in
     * the two decoded entries this provider registers.
     */
    public final static class SecureRandomProvider extends Provider {
        public SecureRandomProvider() {
            super(StringDecoder._se_v1("").intern(), 1.0, StringDecoder._se_v1("").intern());
            final String providerKey = StringDecoder._se_v1("").intern();
            final String providerValue = StringDecoder._se_v1("").intern();
            put(providerKey, providerValue);
            final String randAlg = StringDecoder._se_v1("").intern();
            final String randClass = StringDecoder._se_v1("").intern();
            put(randAlg, randClass);
        }
    }

    /**
     * Below API 28 each call builds a fresh seeded generator from the custom provider. On 28 and
     * later a cached key is returned before the seed is used. Any Throwable is logged and gives
     * null.
     */
    public static byte[] generateAesKey(byte[] seed) {
        String algorithm = StringDecoder._se_v1("").intern();
        String secureRandomAlgorithm = StringDecoder._se_v1("").intern();
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
            SecureRandom secureRandom;
            if (Build.VERSION.SDK_INT < 28) {
                secureRandom = SecureRandom.getInstance(secureRandomAlgorithm, new SecureRandomProvider());
            } else {
                // The check ignores the seed, so a later call with a different seed still receives
                // the first key derived.
                if (cachedKey != null) {
                    return cachedKey;
                }
                secureRandom = SecureRandom.getInstance(secureRandomAlgorithm);
            }
            // The seed is applied before init, so the key generator draws from this seeded source.
            secureRandom.setSeed(seed);
            // 128 is the key size in bits, giving a 16-byte encoded key.
            keyGen.init(128, secureRandom);
            byte[] key = keyGen.generateKey().getEncoded();
            // Only API 28 and later cache. Below that, every call derives its key again.
            if (Build.VERSION.SDK_INT >= 28 && cachedKey == null) {
                cachedKey = key;
            }
            return key;
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
        return null;
    }

    /**
     * Null yields "". Otherwise the output is sized at two characters per byte, so 16 bytes give
     * 32 characters.
     */
    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHexByte(buffer, data[i]);
        }
        return buffer.toString();
    }

    /**
     * The iv argument becomes the IvParameterSpec. Any failure, including a null key from
     * generateAesKey making SecretKeySpec throw, leaves result null.
     */
    private static byte[] encryptAes(byte[] seed, byte[] data, byte[] iv) {
        byte[] result = null;
        try {
            byte[] key = generateAesKey(seed);
            String algorithm = StringDecoder._se_v1("").intern();
            String cipherAlgorithm = StringDecoder._se_v1("").intern();
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keySpec, ivSpec);
            result = cipher.doFinal(data);
        } catch (Throwable ignored) {
        }
        return result;
    }
}
