// Stand-in for Firebase's InvalidRegistrarException (AAR only).
package com.google.firebase.components;

/**
 * An unchecked error that carries a message and an optional cause.
 */
public class InvalidRegistrarException extends RuntimeException {
    public InvalidRegistrarException(String message) {
        super(message);
    }

    public InvalidRegistrarException(String message, Throwable cause) {
        super(message, cause);
    }
}
