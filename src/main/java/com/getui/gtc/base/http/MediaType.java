/*
 * Wraps a validated type/subtype string: get throws on bad input, parse returns null instead, and
 * toString gives the text back.
 */
package com.getui.gtc.base.http;

/**
 * 内容类型，如 type/subtype; charset=utf-8
 */
public final class MediaType {

    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException 不是 type/subtype 形式时
     */
    public static MediaType get(String value) {
        int slash = value.indexOf('/');
        // Checks run before trimming. "text/plain" passes, while "/plain" (slash at 0), "text/"
        // (slash last) and "text" (no slash, -1) are rejected.
        if (slash <= 0 || slash == value.length() - 1) {
            throw new IllegalArgumentException(value);
        }
        return new MediaType(value.trim());
    }

    /**
     * @return 不是 type/subtype 形式时为 null
     */
    public static MediaType parse(String value) {
        try {
            return get(value);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
