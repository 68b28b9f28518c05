package com.heytap.mcssdk.utils;

/**
 * {@link LogUtils} under its short name: b logs for debugging, e an error.
 */
public class d extends LogUtils {
    public static void b(String message) {
        debug(message);
    }
}
