/*
 * Decodes an intent extra from Base64 into UTF-8 text.
 */
package com.heytap.mcssdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The push app sends each intent extra Base64-encoded.
 */
public final class ExtraUtils {
    private ExtraUtils() {
    }

    public static String decode(String extra) {
        // Null and empty strings come back unchanged; invalid Base64 makes Base64.decode throw
        // IllegalArgumentException, which is not caught here.
        if (TextUtils.isEmpty(extra)) {
            return extra;
        }
        return new String(Base64.decode(extra, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
