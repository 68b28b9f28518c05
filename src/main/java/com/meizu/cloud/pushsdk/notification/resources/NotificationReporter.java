/*
 * Turns a notification event, tag or id into a two-entry event for the PushManager2 tracker. All
 * three public methods share track and differ only in the type of value they pass.
 */
package com.meizu.cloud.pushsdk.notification.resources;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.push.PushManager2;
import com.meizu.cloud.pushsdk.push.payload.JsonMap;

/**
 * Reports a shown notification (its tag or id) and notification events as tracked events.
 */
public class NotificationReporter {
    public static void reportEvent(Context context, String packageName, int eventType) {
        track(context, packageName, eventType);
    }

    public static void reportTag(Context context, String packageName, String tag) {
        track(context, packageName, tag);
    }

    public static void reportId(Context context, String packageName, int notifyId) {
        track(context, packageName, notifyId);
    }

    private static void track(Context context, String packageName, Object value) {
        JsonMap event = new JsonMap();
        event.add(StringDecoder._se_v1("").intern(), packageName);
        // The value goes in as an Object, so the same key holds a boxed number for ids and event
        // types and a string for tags.
        event.add(StringDecoder._se_v1("").intern(), value);
        PushManager2.getInstance(context, null, null).track(event, 0);
    }
}
