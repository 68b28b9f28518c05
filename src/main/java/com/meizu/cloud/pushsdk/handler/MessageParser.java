/*
 * Converts a MessageV3 to a flat JSON object of eight keyed fields and back. toJson writes the
 * package names, timestamp, device, task and sequence ids, the raw message text and the
 * delayed-report time. parse reads the same keys and rebuilds the message through MessageV3.parse,
 * which parses the inner message text again. Both directions log errors and carry on instead of
 * throwing, so bad input yields a partly empty result.
 */
package com.meizu.cloud.pushsdk.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONObject;

/**
 * A message as JSON text, for an app that takes it as text: where it goes and comes from, and the message's own JSON.
 */
public class MessageParser {
    private static final String PACKAGE = StringDecoder._se_v1("").intern();
    private static final String UPLOAD_PACKAGE = StringDecoder._se_v1("").intern();
    private static final String TIMESTAMP = StringDecoder._se_v1("").intern();
    private static final String DEVICE_ID = StringDecoder._se_v1("").intern();
    private static final String TASK_ID = StringDecoder._se_v1("").intern();
    private static final String SEQ_ID = StringDecoder._se_v1("").intern();
    private static final String MESSAGE = StringDecoder._se_v1("").intern();
    private static final String DELAY = StringDecoder._se_v1("").intern();

    /**
     * A null or invalid input leaves jsonObject empty, so every optString gives an empty string
     * and optLong gives 0. The white-list flag is always false here because toJson does not store
     * it.
     */
    public static MessageV3 parse(String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return MessageV3.parse(jsonObject.optString(PACKAGE), jsonObject.optString(UPLOAD_PACKAGE),
                jsonObject.optString(TIMESTAMP), jsonObject.optString(DEVICE_ID), jsonObject.optString(TASK_ID),
                jsonObject.optString(SEQ_ID), jsonObject.optString(MESSAGE), false, jsonObject.optLong(DELAY));
    }

    public static String toJson(MessageV3 message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PACKAGE, message.getPackageName());
            jsonObject.put(UPLOAD_PACKAGE, message.getUploadDataPackageName());
            jsonObject.put(TIMESTAMP, message.getPushTimestamp());
            jsonObject.put(DEVICE_ID, message.getDeviceId());
            jsonObject.put(TASK_ID, message.getTaskId());
            jsonObject.put(SEQ_ID, message.getSeqId());
            // The inner message is stored as a plain string, not as a nested object, so parse gets
            // back exactly the text MessageV3.parse read before.
            jsonObject.put(MESSAGE, message.getNotificationMessage());
            jsonObject.put(DELAY, message.getDelayedReportMillis());
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return jsonObject.toString();
    }
}
