/*
 * Carries either a value or an error from a request. The private constructor and the two factories
 * keep only one of them set.
 */
package com.meizu.cloud.pushsdk.net.common;

import com.meizu.cloud.pushsdk.net.error.PushErrorInfo;

/**
 * The outcome of a request: its value, or the error.
 */
public class PushResult<T> {
    private final T value;
    private final PushErrorInfo error;

    private PushResult(T value, PushErrorInfo error) {
        this.value = value;
        this.error = error;
    }

    public static <T> PushResult<T> success(T value) {
        return new PushResult<T>(value, null);
    }

    public static <T> PushResult<T> failure(PushErrorInfo error) {
        return new PushResult<T>(null, error);
    }

    /**
     * Success is judged by the error alone, so success(null) still counts as a success with a null
     * value.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public T getValue() {
        return value;
    }

    public PushErrorInfo getError() {
        return error;
    }
}
