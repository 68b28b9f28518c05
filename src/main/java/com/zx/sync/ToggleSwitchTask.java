/*
 * Runnable that stores a boolean as 1 or 0 in ClientState.switchValue and persists it under key 20
 * of the preference store. It reports any throwable instead of letting it escape.
 */
package com.zx.sync;

import apkmanager.stringen.v1.H299b8be0;

public class ToggleSwitchTask implements Runnable {
    public final boolean enabled;

    public ToggleSwitchTask(SdkCore sdkCore, boolean enabled) {
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            PreferenceStore preferenceStore = StorageManager.Holder.instance.store;
            int value = this.enabled ? 1 : 0;
            // Writing only when the value changes avoids a store write if the cached value is
            // already current.
            if (value != ClientState.switchValue) {
                ClientState.switchValue = value;
                // The value is saved as the text "1" or "0".
                preferenceStore.saveValue(20, "" + ClientState.switchValue, false);
            }
        } catch (Throwable t) {
            ErrorReporter.report(t, MessageBuilder.create(H299b8be0._se_v1("").intern()));
        }
    }
}
