package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

/**
 * 加密
 */
public final class CipherHelper {

    // 加密
    public static byte[] encrypt(byte[] data, String key) {
        return encryptWithKey(data, key.getBytes());
    }

    // 密钥长度须在1到256之间，且值为14的字节不能超过三个
    private static byte[] encryptWithKey(byte[] data, byte[] key) {
        int keyLength = key.length;
        if (keyLength <= 0 || keyLength > 256) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            int index = 0, count = 0;
            while (true) {
                if (index < keyLength) {
                    if ((key[index] & 255) != 14) {
                        ++index;
                        continue;
                    }
                    ++count;
                    if (count <= 3) {
                        ++index;
                        continue;
                    }
                    break;
                } else {
                    if (data.length > 0) {
                        String algorithm = StringDecoder._se_v1("").intern();
                        SecretKey secretKey = CryptTools.wrapperKey(algorithm, key);
                        try {
                            return CryptTools.encrypt(algorithm, secretKey, null, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    } else {
                        throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                    }
                }
            }
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
    }
}
