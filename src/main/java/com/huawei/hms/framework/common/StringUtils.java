/*
 * String helpers: masking through HashUtil before text is logged, and null-safe UTF-8 decoding.
 */
package com.huawei.hms.framework.common;

import com.huawei.hms.framework.network.grs.util.HashUtil;

import java.nio.charset.StandardCharsets;

/**
 * String helpers of the network kit.
 */
public class StringUtils {

    /**
     * Masks a message before it is logged or reported.
     */
    public static String anonymizeMessage(String message) {
        return HashUtil.maskCharacters(message);
    }

    public static String byte2Str(byte[] bytes) {
        // null gives an empty string; bytes that aren't valid UTF-8 decode to replacement
        // characters instead of failing.
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
