/*
 * A two-step contract for showing a message. BaseNotification calls onShow from inside onPrepared,
 * so callers normally invoke only onPrepared.
 */
package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/**
 * Shows a message as a notification: onPrepared first gets what the style needs, onShow posts it.
 */
public interface NotificationCallback {
    void onPrepared(MessageV3 message);

    void onShow(MessageV3 message);
}
