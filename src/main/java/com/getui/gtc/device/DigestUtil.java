/*
 * Computes message digests with a decoded algorithm name, either as raw bytes or as a 32-character
 * hex string built from the first 16 digest bytes. When the algorithm is unavailable, both methods
 * return null.
 */
package com.getui.gtc.device;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
    /**
     * Converts with the platform default charset. A null argument throws NullPointerException
     * before any digest is taken.
     */
    public static String digestToHex(String data) {
        return hexDigest(data.getBytes());
    }

    // 数据摘要
    public static byte[] digest(byte[] data) {
        byte[] digestData = null;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
        } catch (NoSuchAlgorithmException ignored) {
        }
        if (messageDigest != null) {
            messageDigest.update(data);
            digestData = messageDigest.digest();
        }
        return digestData;
    }


    private static String hexDigest(byte[] data) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
        } catch (Exception ignored) {
        }
        if (messageDigest == null) {
            return null;
        } else {
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();

            char[] cs = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                    'c', 'd', 'e', 'f'};
            char[] hex = new char[16 * 2];
            int k = 0;
            // Only the first 16 digest bytes are rendered. The unsigned shift plus mask keeps each
            // nibble in 0..15, so byte 0xAB yields 'a' then 'b'.
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                hex[k++] = cs[b >>> 4 & 15];
                hex[k++] = cs[b & 15];
            }
            return new String(hex);
        }
    }
}
