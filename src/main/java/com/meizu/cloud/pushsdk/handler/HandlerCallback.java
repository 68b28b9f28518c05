/*
 * Callbacks through which the intent handlers pass push messages to the app, plus a hook that
 * receives the notification builder. PushMessageReceiver implements all of them and passes itself
 * to every handler it builds.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * Where the handlers tell the app of its push messages.
 */
public interface HandlerCallback {
    void handleMessage(Context context, MzPushMessage message);

    void onPushMessage(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onAdNotification(Context context, MzPushMessage message);

    void configure(PushNotificationBuilder builder);
}
