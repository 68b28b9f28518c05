/*
 * Key and result are both text; the byte[] overload encrypts raw data instead of a string.
 */
package com.huawei.hms.scankit.support;

/**
 * Encrypts text with a key given as a string; the result is a string too.
 */
public interface StringCipher {
    String encrypt(String key, String text);

    String encrypt(String key, byte[] data);

    String decrypt(String key, String text);
}
