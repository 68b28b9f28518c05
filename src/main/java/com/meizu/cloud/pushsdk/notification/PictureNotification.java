/*
 * Adds nothing over AndroidPictureNotification: the picture is fetched in prepare and shown as a
 * big picture when the fetch and decode succeed.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.android.AndroidPictureNotification;

/**
 * The pure picture style: the message's picture.
 */
public class PictureNotification extends AndroidPictureNotification {
    public PictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
