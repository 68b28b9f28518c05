/*
 * Reads the notification id and tag nested inside a message's notification JSON;
 * BaseNotification.getNotifyId uses the id.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;

/**
 * The id and tag under which a message's notification is shown, when the message gives them.
 */
public class NotificationModel {
    private final int notifyId;
    private final String tag;

    private NotificationModel(int notifyId, String tag) {
        this.notifyId = notifyId;
        this.tag = tag;
    }

    public static NotificationModel fromMessage(MessageV3 message) {
        try {
            // Any failure, such as text that is not JSON, is caught below and gives null, so
            // callers fall back as if the message gave no model.
            JSONObject json = new JSONObject(message.getNotificationMessage())
                    .optJSONObject(StringDecoder._se_v1("").intern());
            // No nested object means the message sets no id or tag.
            if (json == null) {
                return null;
            }
            // A nested object without an id gives 0, not null, and that 0 then becomes the notify
            // id. A missing tag gives null.
            return new NotificationModel(json.optInt(StringDecoder._se_v1("").intern()),
                    json.optString(StringDecoder._se_v1("").intern(), null));
        } catch (Exception e) {
            return null;
        }
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTag() {
        return tag;
    }
}
