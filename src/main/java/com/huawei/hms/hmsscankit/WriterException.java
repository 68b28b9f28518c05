/*
 * A checked exception that carries only a message, with no cause.
 */
package com.huawei.hms.hmsscankit;

/**
 * A writer could not make a code of the given contents.
 */
public final class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
