/*
 * Shows a message with only the common fields of BaseNotification and adds no style.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

public class DefaultNotification extends BaseNotification {
    public DefaultNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
