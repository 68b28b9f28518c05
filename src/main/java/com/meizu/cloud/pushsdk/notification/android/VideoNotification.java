/*
 * Behaves exactly as AndroidPictureNotification: the image URL from the message's style is fetched
 * and shown as a big picture, and no video handling is added.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * The video style: the video's cover picture; a click opens the message's target.
 */
public class VideoNotification extends AndroidPictureNotification {
    public VideoNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
