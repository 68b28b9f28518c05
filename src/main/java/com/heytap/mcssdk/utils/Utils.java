/*
 * Parses a decimal int and turns null or non-numeric text into 0; for example, "12" gives 12 and
 * "1.5" gives 0.
 */
package com.heytap.mcssdk.utils;

public final class Utils {
    private Utils() {
    }

    // A status that is not a number counts as 0.
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
