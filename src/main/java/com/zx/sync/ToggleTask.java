/*
 * Runnable that passes a boolean as 1 or 0 to the store's updateFlag on every run, without
 * comparing it to a cached value, and reports any throwable.
 */
package com.zx.sync;

import apkmanager.stringen.v1.H299b8be0;

public class ToggleTask implements Runnable {
    public final boolean enabled;

    public ToggleTask(SdkCore sdkCore, boolean enabled) {
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            StorageManager.Holder.instance.store.updateFlag(this.enabled ? 1 : 0);
        } catch (Throwable t) {
            ErrorReporter.report(t, MessageBuilder.create(H299b8be0._se_v1("").intern()));
        }
    }
}
