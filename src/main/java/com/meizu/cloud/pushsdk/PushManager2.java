/*
 * Holds one process-wide instance that owns a notification controller and an intent queue. Both
 * are built once, from the first context passed in, and the getters then hand them out.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.handler.report.IntentQueue;

/**
 * The push client's parts that live as long as the app: the notification controller and the intent queue.
 */
public class PushManager2 {
    private static PushManager2 instance;

    private final NotificationController notificationController;
    private final IntentQueue intentQueue;

    private PushManager2(Context context) {
        notificationController = new NotificationController(context);
        intentQueue = new IntentQueue(context);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances. Later
     * calls ignore their context argument and return the instance made from the first one.
     */
    public static synchronized PushManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager2(context);
        }
        return instance;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    public IntentQueue getIntentQueue() {
        return intentQueue;
    }
}
