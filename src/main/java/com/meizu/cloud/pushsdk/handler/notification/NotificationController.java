/*
 * Cancels a single status bar notification by its id through the system notification service, and
 * skips the call when the service is unavailable.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Takes a push notification off the status bar.
 */
public class NotificationController {
    private final Context context;

    public NotificationController(Context context) {
        // Keeps the application context, so holding this object in the long-lived singleton does
        // not retain an activity.
        this.context = context.getApplicationContext();
    }

    public void cancelNotification(int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }
}
