/*
 * Returns a new, mutable builder on each call, so callers can append to it freely.
 */
package com.zx.sync;

/**
 * Starts a message that the caller appends to.
 */
public class MessageBuilder {
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
