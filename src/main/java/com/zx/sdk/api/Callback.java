/*
 * Shaped like SAIDCallback and ZXIDListener, but carrying a plain string value instead of an id.
 */
package com.zx.sdk.api;

/**
 * Receives the answer of a request to the id client: the value, or an error code and message.
 */
public interface Callback {
    void onSuccess(String value);

    void onFailed(int code, String message);
}
