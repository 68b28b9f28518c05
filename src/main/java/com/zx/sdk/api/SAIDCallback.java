/*
 * Same shape as Callback, with the success value named as a SAID.
 */
package com.zx.sdk.api;

/**
 * Receives the answer of a SAID request: the id, or an error code and message.
 */
public interface SAIDCallback {
    void onSuccess(String said);

    void onFailed(int code, String message);
}
