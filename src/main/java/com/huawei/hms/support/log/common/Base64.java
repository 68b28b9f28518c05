/*
 * One static call over android.util.Base64 with DEFAULT flags, which means the standard alphabet
 * rather than the URL-safe one.
 */
package com.huawei.hms.support.log.common;

/**
 * Base64 decoding of the base kit.
 */
public class Base64 {

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
