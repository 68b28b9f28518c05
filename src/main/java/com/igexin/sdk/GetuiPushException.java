/*
 * A checked exception carrying only a message; PushManager.initialize catches and logs it.
 */
package com.igexin.sdk;

public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
