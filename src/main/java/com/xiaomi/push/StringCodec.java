/*
 * Converts strings to and from UTF-8 bytes. A null argument throws NullPointerException, and
 * invalid bytes decode to the replacement character.
 */
package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

/**
 * Strings as UTF-8 bytes.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
