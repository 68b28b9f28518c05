/*
 * Handles intents that ask to remove a push notification that is already shown. matches requires a
 * fixed action, and also requires that the first counter of the JSON record in the intent, as
 * text, equals a fixed key. parseMessage builds a PushStatus from the intent's extras and package.
 * onShowNotification cancels the notification whose id is that status code. reportObject reports
 * the cancel using the status's task id and the statistics under its detail.
 */
package com.meizu.cloud.pushsdk.handler.intent.dispatch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.handler.status.model.MessageRecord;
import com.meizu.cloud.pushsdk.handler.status.model.PushStatus;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.MessageReporter;

public class NotificationCancelHandler extends BaseIntentHandler {
    public NotificationCancelHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        return 262144;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseCancel(intent);
    }

    @Override
    public void onShowNotification(Object intent, NotificationCallback notificationCallback) {
        cancelNotification((PushStatus) intent, notificationCallback);
    }

    @Override
    public boolean matches(Intent intent) {
        String component = H299b8be0._se_v1("").intern();
        DebugLogger.i(component, H299b8be0._se_v1("").intern());
        String jsonStr = intent.getStringExtra(H299b8be0._se_v1("").intern());
        // Stays 0 when the JSON extra is missing or empty, or when the record has no counters, so
        // the comparison below then uses the text "0"; a first counter of 7 would be compared as
        // "7".
        int code = 0;
        if (!TextUtils.isEmpty(jsonStr)) {
            MessageRecord record = MessageRecord.fromJson(jsonStr);
            if (record.getCounters() != null)
                code = record.getCounters().getFirst();
        }
        String action = intent.getAction();
        return (H299b8be0._se_v1("").intern().equals(action))
                && (H299b8be0._se_v1("").intern().equals(String.valueOf(code)));
    }

    @Override
    public void reportObject(Object entry) {
        this.reportCancel((PushStatus) entry);
    }

    public void reportCancel(PushStatus status) {
        // Takes the task id from the status itself but device id, task id, sequence id and
        // timestamp from the statistics under its detail, so getDetail and getStatistics must both
        // be non-null here.
        MessageReporter.reportNotificationCancel(getContext(),
                status.getTaskId(),
                status.getDetail().getStatistics().getDeviceId(),
                status.getDetail().getStatistics().getTaskId(),
                status.getDetail().getStatistics().getSeqId(),
                status.getDetail().getStatistics().getPushTimestamp());
    }

    public void cancelNotification(PushStatus status, NotificationCallback callback) {
        // The system service is looked up by a fixed name and cast; when it comes back null, no
        // cancel is attempted and nothing is logged.
        NotificationManager manager = (NotificationManager) getContext().getSystemService(H299b8be0._se_v1("").intern());
        if (manager != null) {
            DebugLogger.e(H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern() + status.getStatusCode());
            // The status code is used as the notification id, so it must equal the id the
            // notification was posted with; the controller, when one exists, is then given the
            // same id after the system cancel.
            manager.cancel(status.getStatusCode());
            NotificationController controller = PushManager2.getInstance(getContext()).getNotificationController();
            if (controller != null) {
                controller.cancelNotification(status.getStatusCode());
            }
        }
    }

    public PushStatus parseCancel(Intent intent) {
        String json = intent.getStringExtra(H299b8be0._se_v1("").intern());
        String taskId = intent.getStringExtra(H299b8be0._se_v1("").intern());
        String statusCode = intent.getStringExtra(H299b8be0._se_v1("").intern());
        String messageId = intent.getStringExtra(H299b8be0._se_v1("").intern());
        // The package comes from getPackageOrDefault rather than from a plain extra; the
        // constructor takes message id, package, JSON, status code and then task id, in that
        // order.
        String appPackage = getPackageOrDefault(intent);
        return new PushStatus(messageId, appPackage, json, statusCode, taskId);
    }
}
