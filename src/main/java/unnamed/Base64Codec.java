/*
 * Decodes Base64 text with android.util.Base64 using the DEFAULT flags, so the standard alphabet,
 * not the URL-safe one.
 */
package unnamed;

import android.util.Base64;

/**
 * Decodes Base64 text; bad input throws IllegalArgumentException.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] decode(String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
