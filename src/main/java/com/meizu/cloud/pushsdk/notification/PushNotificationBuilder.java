/*
 * Holds the app's notification options; the constructor keeps nothing from the context.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/**
 * What the app sets for its push notifications: the package whose receiver takes the clicks.
 */
public class PushNotificationBuilder {
    /**
     * Null until set. When it is null or empty, BaseNotification uses the message's upload package
     * or the app's own package instead.
     */
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
    }

    public String getClickPackageName() {
        return clickPackageName;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }
}
