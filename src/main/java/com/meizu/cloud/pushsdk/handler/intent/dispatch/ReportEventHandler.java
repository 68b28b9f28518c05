/*
 * Handles report-event intents for a push message and passes them on to the reporting layer.
 * matches accepts an intent whose action and getIntentType value equal fixed keys. parseEvent
 * rebuilds a MessageV3 from separate extras and wraps it in a MessageEntry whose flags carry the
 * event type. onShowNotification sends that flag through NotificationReporter.reportEvent.
 * reportObject routes it through reportByCode to one of four MessageReporter calls.
 */
package com.meizu.cloud.pushsdk.handler.intent.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.status.model.MessageEntry;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.resources.NotificationReporter;
import com.meizu.cloud.pushsdk.util.MessageReporter;

public class ReportEventHandler extends BaseIntentHandler {

    public ReportEventHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        return 32768;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseEvent(intent);
    }

    @Override
    public void onShowNotification(Object entry, NotificationCallback notificationCallback) {
        reportSent((MessageEntry) entry, notificationCallback);
    }

    public void reportSent(MessageEntry entry, NotificationCallback notificationCallback) {
        // The log line ends with the numeric flag, for example a flag of -2 is appended as "-2";
        // the same flag is the event value handed to NotificationReporter.
        String message = H299b8be0._se_v1("").intern() + entry.getFlags();
        DebugLogger.e(H299b8be0._se_v1("").intern(), message);
        NotificationReporter.reportEvent(getContext(), entry.getMessage().getUploadDataPackageName(), entry.getFlags());
    }

    @Override
    public boolean matches(Intent intent) {
        String component = H299b8be0._se_v1("").intern();
        // Logged on every call, whether or not the intent matches.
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
        this.reportByCode((MessageEntry) entry);
    }

    // Each flag value of the entry has its own report call.
    public void reportByCode(MessageEntry entry) {
        String component = H299b8be0._se_v1("").intern();
        // Flags other than -2, -1, 0 and 1 fall to default and send no report at all; because
        // parseEvent defaults a missing event type to 0, such an intent lands in the case 0
        // branch.
        switch (entry.getFlags()) {
            case -2:
                DebugLogger.e(component, H299b8be0._se_v1("").intern());
                // All four branches pass the same message fields, including
                // getDelayedReportMillis, and differ only in the log text and the reporter method.
                MessageReporter.reportNetError(getContext(),
                        entry.getMessage().getUploadDataPackageName(),
                        entry.getMessage().getDeviceId(),
                        entry.getMessage().getTaskId(),
                        entry.getMessage().getSeqId(),
                        entry.getMessage().getPushTimestamp(),
                        entry.getMessage().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(component, H299b8be0._se_v1("").intern());
                MessageReporter.reportReachMaxCount(getContext(),
                        entry.getMessage().getUploadDataPackageName(),
                        entry.getMessage().getDeviceId(),
                        entry.getMessage().getTaskId(),
                        entry.getMessage().getSeqId(),
                        entry.getMessage().getPushTimestamp(),
                        entry.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(component, H299b8be0._se_v1("").intern());
                MessageReporter.reportInvalidMessage(getContext(),
                        entry.getMessage().getUploadDataPackageName(),
                        entry.getMessage().getDeviceId(),
                        entry.getMessage().getTaskId(),
                        entry.getMessage().getSeqId(),
                        entry.getMessage().getPushTimestamp(),
                        entry.getMessage().getDelayedReportMillis());
                break;
            case 0:
                DebugLogger.e(component, H299b8be0._se_v1("").intern());
                MessageReporter.reportAlreadyShown(getContext(),
                        entry.getMessage().getUploadDataPackageName(),
                        entry.getMessage().getDeviceId(),
                        entry.getMessage().getTaskId(),
                        entry.getMessage().getSeqId(),
                        entry.getMessage().getPushTimestamp(),
                        entry.getMessage().getDelayedReportMillis());
                break;
            default:
        }

    }

    public MessageEntry parseEvent(Intent intent) {
        String appPackage = intent.getStringExtra(H299b8be0._se_v1("").intern());
        String deviceId = intent.getStringExtra(H299b8be0._se_v1("").intern());
        String taskId = intent.getStringExtra(H299b8be0._se_v1("").intern());
        String messageId = intent.getStringExtra(H299b8be0._se_v1("").intern());
        String appName = intent.getStringExtra(H299b8be0._se_v1("").intern());
        String seqId = intent.getStringExtra(H299b8be0._se_v1("").intern());
        // Absent boolean and long extras default to false and 0, so a message without them is
        // parsed as not self-shown with time 0.
        boolean selfShow = intent.getBooleanExtra(H299b8be0._se_v1("").intern(), false);
        long selfShowTime = intent.getLongExtra(H299b8be0._se_v1("").intern(), 0L);
        // The log text joins fixed labels with device id, task id, message id and package; a
        // missing extra appears as "null" in the string.
        String component = H299b8be0._se_v1("").intern()
                + deviceId + H299b8be0._se_v1("").intern()
                + taskId + H299b8be0._se_v1("").intern()
                + messageId + H299b8be0._se_v1("").intern()
                + appPackage;
        DebugLogger.i(H299b8be0._se_v1("").intern(), component);
        // The host app's own package name comes first, ahead of the package read from the intent,
        // so the two are kept apart in the parsed message.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), appPackage, appName, messageId, deviceId, taskId, seqId, selfShow, selfShowTime);
        MessageEntry entry = new MessageEntry(messageV3);
        String pushSdkVersionName = intent.getStringExtra(H299b8be0._se_v1("").intern());
        int uid = intent.getIntExtra(H299b8be0._se_v1("").intern(), 0);
        int eventType = intent.getIntExtra(H299b8be0._se_v1("").intern(), 0);
        // The entry's slots carry the event data: count holds the uid (0 if absent), tag holds the
        // SDK version name, and flags holds the event type that reportSent and reportByCode read.
        entry.setCount(uid);
        entry.setTag(pushSdkVersionName);
        entry.setFlags(eventType);
        return entry;
    }
}
