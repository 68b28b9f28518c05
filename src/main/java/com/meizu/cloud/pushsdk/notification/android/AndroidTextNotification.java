/*
 * Uses BigTextStyle so the expanded notification shows the whole content instead of a single
 * cut-off line.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * The expandable text style: the whole content when expanded.
 */
public class AndroidTextNotification extends BaseNotification {
    public AndroidTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
        // The collapsed view still shows the content text set by BaseNotification; only the
        // expanded view uses this style.
        notification.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
