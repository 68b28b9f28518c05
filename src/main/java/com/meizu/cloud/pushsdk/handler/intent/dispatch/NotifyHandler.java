/*
 * Handles notification-arrival intents. matches checks the action and intent type, and readMessage
 * prefers a string extra parsed by MessageParser, otherwise taking a MessageV3 parcelable.
 * showMessage only forwards the message to the callback's onNotificationArrived and makes no
 * report calls of its own.
 */
package com.meizu.cloud.pushsdk.handler.intent.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class NotifyHandler extends BaseIntentHandler {

    public NotifyHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        // A single bit, 1 << 17.
        return 131072;
    }

    public void showMessage(MessageV3 messageV3, NotificationCallback callback) {
        // A null callback or a null message is silently ignored.
        if (getCallback() != null && messageV3 != null) {
            getCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public void onShowNotification(Object message, NotificationCallback callback) {
        showMessage((MessageV3) message, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        String intentAction = intent.getAction();
        // Both the action and the intent type must equal their fixed strings; a null action never
        // matches.
        return H299b8be0._se_v1("").intern().equals(intentAction)
                && H299b8be0._se_v1("").intern().equals(getIntentType(intent));
    }

    @Override
    public Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    public MessageV3 readMessage(Intent intent) {
        String messageV3 = intent.getStringExtra(H299b8be0._se_v1("").intern());
        // An empty string counts as absent, so "" also falls back to the parcelable extra.
        if (!TextUtils.isEmpty(messageV3)) {
            return MessageParser.parse(messageV3);
        } else {
            // Returns null when that extra is missing too.
            return intent.getParcelableExtra(H299b8be0._se_v1("").intern());
        }
    }
}
