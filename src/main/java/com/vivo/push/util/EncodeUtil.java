/*
 * Encodes a public key's bytes as single-line Base64 and passes null through as null.
 */
package com.vivo.push.util;

import android.util.Base64;

import java.security.PublicKey;

public final class EncodeUtil {
    private EncodeUtil() {
    }

    public static String encode(PublicKey key) {
        return key == null ? null : Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
