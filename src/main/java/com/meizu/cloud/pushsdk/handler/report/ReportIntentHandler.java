/*
 * Notification handler that accepts intents with one specific action and intent type and reads
 * their MessageV3 from a parcelable extra. On arrival it reports the message's package name,
 * device id, task id, sequence id, push timestamp and delayed-report time through MessageReporter.
 * Display reporting only writes an error log, and the display status is always 0.
 */
package com.meizu.cloud.pushsdk.handler.report;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.intent.NotificationHandler;
import com.meizu.cloud.pushsdk.util.MessageReporter;

public class ReportIntentHandler extends NotificationHandler {

    public ReportIntentHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        // 524288 equals 2^19, a single bit.
        return 524288;
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(H299b8be0._se_v1("")
                .intern(), H299b8be0._se_v1("")
                .intern());
        String action = intent.getAction();
        // Both the action and the intent type must equal fixed strings; calling equals on the
        // constant makes a null action return false instead of throwing.
        return H299b8be0._se_v1("")
                .intern().equals(action)
                && H299b8be0._se_v1("")
                .intern().equals(getIntentType(intent));
    }

    @Override
    public MessageV3 parseMessage(Intent intent) {
        MessageV3 messageV3 = intent.getParcelableExtra(H299b8be0._se_v1("")
                .intern());
        return messageV3;
    }

    @Override
    public void reportDisplay(MessageV3 message) {
        String TAG = H299b8be0._se_v1("")
                .intern();
        DebugLogger.e(TAG, H299b8be0._se_v1("")
                .intern());
    }

    @Override
    public void reportArrived(MessageV3 messageV3) {
        // Every value passed comes from the message, so the message has to be non-null.
        MessageReporter.report(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
    }

    @Override
    public int checkDisplayStatus(MessageV3 message) {
        // Returns 0 for every message, whatever it contains.
        return 0;
    }
}
