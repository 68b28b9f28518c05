/*
 * Holds a command-name constant and clears all of the app's notifications.
 */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The xiaomi push channel's client calls: its command names and clearing its notifications.
 */
public final class MiPushClient {
    /**
     * Decoded once at class load and interned.
     */
    public static final String COMMAND_REGISTER = StringDecoder._se_v1("").intern();

    private MiPushClient() {
    }

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Skipped when the service lookup returns null; otherwise every notification the app has
        // posted is removed, on any channel.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
