/*
 * Returns the given string, or the empty string when it is null, so the result is never null.
 */
package unnamed;

import com.google.common.base.Strings;

// Guava's Strings.nullToEmpty under the name this code calls it by.
public final class StringHelper {
    private StringHelper() {
    }

    public static String nullToEmpty(String value) {
        return Strings.nullToEmpty(value);
    }
}
