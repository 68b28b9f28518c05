/*
 * Receives the outcome of a config request: an error message, or the key-value pairs on success.
 */
package com.igexin.push.core.settings;

import java.util.Map;

// Told how a request for the dynamic config went.
public interface ConfigCallback {
    void onError(String errMsg);

    void onSuccess(Map<String, String> data);
}
