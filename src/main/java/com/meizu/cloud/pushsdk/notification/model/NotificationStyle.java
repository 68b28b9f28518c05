/*
 * Parses a message's style codes and picture URL from JSON.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The notification's look: base style, inner layout, and the picture of the picture and video layouts.
 */
public class NotificationStyle implements Serializable {
    private int baseStyle;
    private int innerStyle;
    private String imageUrl;

    public static NotificationStyle parse(JSONObject json) {
        // Null in gives null out, and AndroidPictureNotification checks for that before it reads
        // the URL.
        if (json == null) {
            return null;
        }
        NotificationStyle style = new NotificationStyle();
        // A missing code reads as 0, which is FLYME in BaseStyleModel and EXPANDABLE_STANDARD in
        // InnerStyleLayout.
        style.baseStyle = json.optInt(StringDecoder._se_v1("").intern());
        style.innerStyle = json.optInt(StringDecoder._se_v1("").intern());
        // The null fallback lets AndroidPictureNotification skip the fetch when no URL is given.
        style.imageUrl = json.optString(StringDecoder._se_v1("").intern(), null);
        return style;
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
