/*
 * A plain mutable holder that a caller fills in after a reflective call.
 */
package com.meizu.cloud.pushsdk.reflect;

/**
 * The outcome of a reflective call: whether it ran, and what it gave back.
 */
public class InvokeResult<T> {
    public T value;
    public boolean success;
}
