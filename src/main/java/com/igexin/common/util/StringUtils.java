/*
 * Replaces only null, so an empty string is returned as it is.
 */
package com.igexin.common.util;

public final class StringUtils {
    public static String getOrDefault(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }
}
