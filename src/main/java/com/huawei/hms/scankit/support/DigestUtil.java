/*
 * Turns text into hex strings in two ways: hashString digests a string's bytes with a message
 * digest found by algorithm name, and deriveKey stretches a password and salt into a secret key.
 * Both hex-encode their bytes through ByteUtil. Failures are logged rather than thrown, so callers
 * must check for an empty or null result.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DigestUtil {
    public static String hashString(String input) {
        String tag = StringDecoder._se_v1("").intern();
        MessageDigest messageDigest = null;
        String algorithm = StringDecoder._se_v1("").intern();
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            String text = StringDecoder._se_v1("").intern();
            Logger2.error(tag, text);
            // A missing digest algorithm yields an empty string here, while deriveKey signals
            // failure with null.
            return "";
        }
        try {
            String charsetName = StringDecoder._se_v1("").intern();
            // A null input throws NullPointerException from getBytes, and nothing here catches it.
            byte[] digest = messageDigest.digest(input.getBytes(charsetName));
            return ByteUtil.bytesToHex(digest);
        } catch (UnsupportedEncodingException e2) {
            String text = StringDecoder._se_v1("").intern();
            Logger2.error(tag, text);
            return "";
        }
    }

    public static String deriveKey(char[] password, byte[] salt) {
        String tag = StringDecoder._se_v1("").intern();
        // The spec asks for 10000 iterations and a 128-bit key length.
        PBEKeySpec spec = new PBEKeySpec(password, salt, 10000, 128);
        try {
            SecretKeyFactory factory = null;
            String algorithm = StringDecoder._se_v1("").intern();
            factory = SecretKeyFactory.getInstance(algorithm);
            SecretKey secretKey = null;
            secretKey = factory.generateSecret(spec);
            byte[] binary = secretKey.getEncoded();
            return ByteUtil.bytesToHex(binary);
        } catch (InvalidKeySpecException e2) {
            String text = StringDecoder._se_v1("").intern();
            Logger2.warn(tag, text);
            // Both failure paths return null, so callers must check for null before using the key.
            return null;
        } catch (NoSuchAlgorithmException e3) {
            String text = StringDecoder._se_v1("").intern();
            Logger2.warn(tag, text);
            return null;
        }
    }
}
