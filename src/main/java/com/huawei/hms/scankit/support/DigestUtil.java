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
    public static String hashString(String t) {
        String tag = StringDecoder._se_v1("").intern();
        MessageDigest messageDigest = null;
        String str = StringDecoder._se_v1("").intern();
        try {
            messageDigest = MessageDigest.getInstance(str);
        } catch (NoSuchAlgorithmException e) {
            String text = StringDecoder._se_v1("").intern();
            Logger2.error(tag, text);
            return "";
        }
        try {
            String str2 = StringDecoder._se_v1("").intern();
            byte[] digest = messageDigest.digest(t.getBytes(str2));
            return ByteUtil.bytesToHex(digest);
        } catch (UnsupportedEncodingException e2) {
            String text = StringDecoder._se_v1("").intern();
            Logger2.error(tag, text);
            return "";
        }
    }

    public static String deriveKey(char[] password, byte[] salt) {
        String tag = StringDecoder._se_v1("").intern();
        PBEKeySpec spec = new PBEKeySpec(password, salt, 10000, 128);
        try {
            SecretKeyFactory factory = null;
            String str = StringDecoder._se_v1("").intern();
            factory = SecretKeyFactory.getInstance(str);
            SecretKey secretKey = null;
            secretKey = factory.generateSecret(spec);
            byte[] binary = secretKey.getEncoded();
            return ByteUtil.bytesToHex(binary);
        } catch (InvalidKeySpecException e2) {
            String text = StringDecoder._se_v1("").intern();
            Logger2.warn(tag, text);
            return null;
        } catch (NoSuchAlgorithmException e3) {
            String text = StringDecoder._se_v1("").intern();
            Logger2.warn(tag, text);
            return null;
        }
    }
}
