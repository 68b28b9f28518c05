/*
 * Runnable that passes a key and callback to SdkCore's helper on whichever thread runs it, and
 * turns any throwable into a failure callback with code 10000 plus an error report.
 */
package com.zx.sync;

import apkmanager.stringen.v1.H299b8be0;

import com.zx.sdk.api.Callback;

public class CallbackTask implements Runnable {
    public final Callback callback;
    public final String key;

    /**
     * The SdkCore argument is not stored.
     */
    public CallbackTask(SdkCore sdkCore, String key, Callback callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            SdkCore.getHelper().a(this.key, this.callback);
        } catch (Throwable t) {
            // The callback may be null, and in that case only the error report is sent.
            Callback callback = this.callback;
            if (callback != null) {
                callback.onFailed(10000, t.getMessage());
            }
            ErrorReporter.report(t, MessageBuilder.create(H299b8be0._se_v1("").intern()));
        }
    }
}
