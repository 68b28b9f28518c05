/*
 * Eager singleton whose only action is to pass a stop request to PushClientManager; getInstance
 * ignores its context and always returns the same instance.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushClientManager;

/**
 * Starts and stops push for the app.
 */
public final class PushServiceManager {
    private static final PushServiceManager INSTANCE = new PushServiceManager();

    private PushServiceManager() {
    }

    public static PushServiceManager getInstance(Context context) {
        return INSTANCE;
    }

    public void stop() {
        PushClientManager.getInstance().stopPush();
    }
}
