/*
 * Sets the notification switch from the payload.
 */
package com.igexin.push.core.a.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;

import org.json.JSONObject;

// The server switches the client's notifications on or off.
public final class NotificationHandler extends MessageAction {
    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        // A missing value leaves notifications on, and the command always reports success.
        PushConfig.notificationEnabled = payloadJson.optBoolean(StringDecoder._se_v1("").intern(), true);
        return true;
    }
}
