/*
 * Converts between bytes and hexadecimal or Base64 text, and makes random 16-byte IVs from one
 * shared SecureRandom. Hex decoding never throws, because null, odd-length or non-hex input all
 * give an empty array.
 */
package com.huawei.hms.scankit.support;

import android.util.Base64;

import java.security.SecureRandom;

public final class ByteUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private ByteUtil() {
    }

    // Bytes of a hexadecimal string; empty if it is not one.
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            // Each pair gives one byte, high digit first, so "a7" becomes 0xa7.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Shifting a negative byte sign-extends, so both nibbles are masked with 15, and -1
            // gives "ff".
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }

    // Bytes of a Base64 string.
    public static byte[] stringToBytes(String text) {
        // NO_WRAP expects no line breaks, and malformed input makes Base64.decode throw
        // IllegalArgumentException.
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String bytesToString(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    // 16 random bytes.
    public static byte[] generateIv() {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return iv;
    }
}
