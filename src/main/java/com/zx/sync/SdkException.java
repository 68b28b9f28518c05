/*
 * A checked exception that always carries both a message and the underlying cause.
 */
package com.zx.sync;

public class SdkException extends Exception {
    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
