/*
 * Removes every notification the app has posted by asking the system notification service to
 * cancel all of them, and does nothing when that service is unavailable.
 */
package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The push channel's calls for the app: clearing its notifications.
 */
public class PushManager {
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
