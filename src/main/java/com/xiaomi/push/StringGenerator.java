/*
 * Makes random strings from one shared java.util.Random.
 */
package com.xiaomi.push;

import java.util.Random;

public final class StringGenerator {
    private static final Random RANDOM = new Random();

    private StringGenerator() {
    }

    // A random string of digits and lower-case letters.
    public static String generate(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(36) gives 0 to 35, which forDigit maps to 0-9 and then a-z; 10 becomes a.
            builder.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return builder.toString();
    }
}
