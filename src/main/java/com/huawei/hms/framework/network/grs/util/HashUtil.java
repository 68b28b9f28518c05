/*
 * Hashes strings to lowercase hex and masks text for logging. hash encodes the text with a fixed
 * charset, digests it with a fixed algorithm and hex-encodes the bytes; an encoding or algorithm
 * failure yields null. maskCharacters walks the text one character at a time and replaces every
 * second character that matches maskPattern, leaving characters that don't match in place.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hashing and masking helpers
 */
public class HashUtil {

    private static final String TAG = "".intern();

    private static final Pattern maskPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * hash string with the default digest algorithm
     *
     * @param text text to hash
     * @return  hex digest of the text, or null on failure
     */
    public static String hash(String text) {
        // A null text throws NullPointerException inside digestString; it is not turned into a
        // null result.
        return digestString(text, StringDecoder._se_v1("").intern());
    }

    private static String digestString(String string, String algorithm) {
        byte[] textBytes;
        try {
            textBytes = string.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return null;
        }
        // Stays null if MessageDigest has no provider for the algorithm.
        String reString = null;
        try {
            MessageDigest ms = MessageDigest.getInstance(algorithm);
            byte[] digest = ms.digest(textBytes);
            reString = toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        }
        return reString;
    }

    private static String toHex(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < digest.length) {
            // The 0xFF mask turns the signed byte into 0..255; for example, byte -1 gives "ff" and
            // byte 10 gives "a", and a single-digit value like that gets a prefix string appended
            // first.
            String read = Integer.toHexString(digest[i] & 0xFF);
            if (read.length() == 1) {
                builder.append(StringDecoder._se_v1("").intern());
            }
            builder.append(read);
            i++;
        }
        return builder.toString();
    }

    public static String maskCharacters(String originText) {
        if (TextUtils.isEmpty(originText)) {
            return originText;
        }
        String maskString = StringDecoder._se_v1("").intern();
        // A single-character text is replaced whole, whether or not it matches the pattern.
        if (originText.length() == 1) {
            return maskString;
        }
        StringBuffer sb = new StringBuffer();
        // Only matching characters advance the counter, which starts at 1, so the 2nd, 4th and
        // later even-numbered matches are replaced; for example, if a, b and c all match, "abc"
        // keeps a, replaces b and keeps c.
        int mask = 1;
        for (int i = 0; i < originText.length(); i++) {
            String tmpString = originText.charAt(i) + "";
            Matcher matcher = maskPattern.matcher(tmpString);
            if (matcher.matches()) {
                // every second matching character is replaced
                if ((mask++) % 2 == 0) {
                    tmpString = maskString;
                }
            }
            sb.append(tmpString);
        }
        return sb.toString();
    }
}
