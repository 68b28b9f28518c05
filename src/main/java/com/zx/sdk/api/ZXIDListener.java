/*
 * ListenerRegistry calls it for every id message; a text that fails to parse arrives as onFailed
 * with code 10000.
 */
package com.zx.sdk.api;

/**
 * Told each time the id module hands out the device's ids, or fails to.
 */
public interface ZXIDListener {
    void onSuccess(ZXID zxid);

    void onFailed(int code, String message);
}
