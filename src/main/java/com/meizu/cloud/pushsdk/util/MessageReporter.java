/*
 * Builds one JSON event for each outcome of a push message and passes it to the PushManager2
 * tracker. Every event starts with a type, package, device id, task id and a timestamp taken when
 * it is built. Message events then add a sequence id and push time, and status events add a status
 * code. Arrival, display and error reports take a delay from the caller, while ad, receive, click
 * and cancel reports always pass 0.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.push.PushManager2;
import com.meizu.cloud.pushsdk.push.payload.JsonMap;

/**
 * Reports what became of a push message (arrival, display, click, ad, cancel, errors) as tracked events.
 */
public class MessageReporter {

    /**
     * The public report methods differ only in the type string they pass, and the type is the
     * first field written.
     */
    public static void report(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportAlreadyShown(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportArrived(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportDisplay(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportInvalidMessage(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportNetError(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportReachMaxCount(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportAdEvent(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        // A delay of 0 is passed on to track unchanged.
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdInstall(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdInstallPackage(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportMessageReceived(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportNotificationCancel(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportNotificationClick(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        track(context, StringDecoder._se_v1("").intern(), packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    /**
     * The parameters come as statusCode, taskId, deviceId, unlike the message reports, and are put
     * back into event()'s order on the next line.
     */
    public static void reportStatus(Context context, String packageName, int statusCode, String taskId, String deviceId) {
        // Status events reuse the common fields but carry no sequence id or push time.
        JsonMap event = event(StringDecoder._se_v1("").intern(), packageName, deviceId, taskId);
        event.add(StringDecoder._se_v1("").intern(), statusCode);
        // Every report gets the manager the same way, passing the context and two nulls.
        PushManager2.getInstance(context, null, null).track(event, 0);
    }

    private static JsonMap event(String type, String packageName, String deviceId, String taskId) {
        JsonMap event = new JsonMap();
        // Any null argument leaves its field out, because org.json drops null values.
        event.add(StringDecoder._se_v1("").intern(), type);
        event.add(StringDecoder._se_v1("").intern(), packageName);
        event.add(StringDecoder._se_v1("").intern(), deviceId);
        event.add(StringDecoder._se_v1("").intern(), taskId);
        // Taken now, on the caller's thread. With a delay of 5000 ms, the event is filled in and
        // sent about 5 seconds after this value.
        event.add(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
        return event;
    }

    private static void track(Context context, String type, String packageName, String deviceId, String taskId,
                              String seqId, String pushTimestamp, long delayedReportMillis) {
        JsonMap event = event(type, packageName, deviceId, taskId);
        // A null seqId or pushTimestamp is left out of the JSON instead of being written as null.
        event.add(StringDecoder._se_v1("").intern(), seqId);
        event.add(StringDecoder._se_v1("").intern(), pushTimestamp);
        // The delay is passed on unchanged, and the tracker waits it out before the event is
        // completed.
        PushManager2.getInstance(context, null, null).track(event, delayedReportMillis);
    }
}
