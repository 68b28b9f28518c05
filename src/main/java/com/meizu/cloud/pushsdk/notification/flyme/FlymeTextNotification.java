/*
 * Adds nothing over AndroidTextNotification. The expanded view shows the whole content through
 * BigTextStyle.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.android.AndroidTextNotification;

/**
 * The system's own look of this style, in the system's notification template.
 */
public class FlymeTextNotification extends AndroidTextNotification {
    public FlymeTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
