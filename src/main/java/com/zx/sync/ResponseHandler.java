/*
 * Writes each answer only to the verbose log, so with debug off the answer is discarded entirely.
 */
package com.zx.sync;

import com.zx.module.base.Callback;

/**
 * Takes the module's answers that no request waits for: they are logged.
 */
public class ResponseHandler implements Callback {
    @Override
    public void callback(String json) {
        LogHelper.logVerbose(json);
    }
}
