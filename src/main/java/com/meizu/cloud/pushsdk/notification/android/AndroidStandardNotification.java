/*
 * Android's standard look: the common title, text, icons and click from BaseNotification, with no
 * extra style.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class AndroidStandardNotification extends BaseNotification {
    public AndroidStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
