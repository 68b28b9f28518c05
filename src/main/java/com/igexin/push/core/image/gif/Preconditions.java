/*
 * Throws IllegalArgumentException with the given message when a required condition is false.
 */
package com.igexin.push.core.image.gif;

public final class Preconditions {
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
