/*
 * Turns an incoming push intent that carries a MessageV3 parcelable into work for the app. matches
 * accepts an intent only when its action and the type from getIntentType both equal fixed keys.
 * parseMessage then reads the MessageV3 extra, and onShowNotification passes it to handleMessage.
 * handleMessage gives the message to the optional HandlerCallback, shows the default notification
 * and reports it as an advertisement, in that order. reportObject sends a receipt report built
 * from the same message's fields.
 */
package com.meizu.cloud.pushsdk.handler.intent.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.MessageReporter;

public class MessageV3Handler extends BaseIntentHandler {

    /**
     * Context given at construction; handleMessage passes it to reportAdvertisement.
     */
    private Context context;

    public MessageV3Handler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public int getFlag() {
        return 128;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return readMessageV3(intent);
    }

    @Override
    public void onShowNotification(Object intent, NotificationCallback notificationCallback) {
        MessageV3 message = (MessageV3)intent;
        handleMessage(message, notificationCallback);
    }

    public void handleMessage(MessageV3 message, NotificationCallback callback) {
        // A missing extra yields null here, and then nothing is delivered, shown or reported.
        if(message == null){
            return;
        }

        // The callback is optional; without it the notification and the report still happen.
        if(getCallback() != null) {
            getCallback().onPushMessage(getContext(), MzPushMessage.fromMessageV3(message));
        }
        showDefaultNotification(message);
        reportAdvertisement(context, message);
    }


    @Override
    public boolean matches(Intent intent) {
        // Logs on every call, before the action check, so rejected intents are logged as well.
        String component = H299b8be0._se_v1("").intern();
        DebugLogger.i(component, H299b8be0._se_v1("").intern());
        String action = intent.getAction();
        if (!H299b8be0._se_v1("").intern().equals(action)) {
            return false;
        }
        String from = getIntentType(intent);
        return H299b8be0._se_v1("").intern().equals(from);
    }

    @Override
    public void reportObject(Object entry) {
        this.reportMessage((MessageV3) entry);
    }

    public void reportMessage(MessageV3 message) {
        MessageReporter.reportMessageReceived(getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp());
    }

    public MessageV3 readMessageV3(Intent intent){
        return intent.getParcelableExtra(H299b8be0._se_v1("").intern());
    }
}
