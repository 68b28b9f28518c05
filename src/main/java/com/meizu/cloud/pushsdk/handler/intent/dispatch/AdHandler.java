/*
 * Handles push intents for advertisement messages. The base class drives it through matches,
 * parseMessage and onShowNotification. matches checks the intent action and type, and parseMessage
 * pulls a MessageV3 parcelable extra. showMessage then records the ad package, notifies the
 * callback and sends the ad and advertisement reports.
 */
package com.meizu.cloud.pushsdk.handler.intent.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AppUsageUtil;
import com.meizu.cloud.pushsdk.util.MessageReporter;

public class AdHandler extends BaseIntentHandler {
    private Context context;

    public AdHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    private void recordAdPackage(MessageV3 message) {
        // TextUtils.isEmpty treats null and "" alike, so a missing option or a blank ad package
        // skips both the timestamp and the install report.
        if (message.getAdvertisementOption() == null || TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
            return;
        }

        // The timestamp is keyed by the ad package, while the report below carries the ad install
        // package along with the message's device, task and sequence ids.
        AppUsageUtil.saveTimestamp(context, message.getAdvertisementOption().getAdPackage(),
                System.currentTimeMillis());
        MessageReporter.reportAdInstallPackage(context,
                message.getAdvertisementOption().getAdInstallPackage(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(), message.getPushTimestamp());
    }

    @Override
    public int getFlag() {
        // A single bit, 1 << 20, distinct from the 64 and 131072 returned by the click and notify
        // handlers.
        return 1048576;
    }

    public void showMessage(MessageV3 messageV3, NotificationCallback callback) {
        if (messageV3 == null) {
            return;
        }
        // Runs before the title check, so the package is recorded even when no callback fires.
        recordAdPackage(messageV3);
        // The callback needs both a title and content; the two reports below run either way.
        if (!TextUtils.isEmpty(messageV3.getTitle()) && !TextUtils.isEmpty(messageV3.getContent())) {
            if(null != getCallback()) {
                getCallback().onAdNotification(getContext(), MzPushMessage.fromMessageV3(messageV3));
            }
        }
        reportMessage(messageV3);
        reportAdvertisement(context, messageV3);
    }

    @Override
    public void onShowNotification(Object message, NotificationCallback callback) {
        showMessage((MessageV3) message, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        String intentAction = intent.getAction();
        // A null action makes the first equals false, so intents without an action never match.
        return H299b8be0._se_v1("").intern().equals(intentAction) && H299b8be0._se_v1("").intern().equals(getIntentType(intent));
    }

    @Override
    public void reportMessage(Object message) {
        reportAdMessage((MessageV3) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    public void reportAdMessage(MessageV3 message) {
        MessageReporter.reportAdEvent(getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 readMessage(Intent intent) {
        // Yields null when the extra is absent, and showMessage then returns without recording or
        // reporting.
        MessageV3 messageV3 = intent.getParcelableExtra(H299b8be0._se_v1("").intern());
        return messageV3;
    }
}
