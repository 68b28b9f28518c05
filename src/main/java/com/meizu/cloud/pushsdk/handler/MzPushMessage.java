/*
 * Builds the app-facing view of a MessageV3. It keeps the title, content and task id and turns the
 * parameter map into JSON text. Only fromMessageV3 fills the fields.
 */
package com.meizu.cloud.pushsdk.handler;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

/**
 * What the app is told of a push message: title, content, task, and its own content (the click parameters, as JSON).
 */
public class MzPushMessage {
    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        message.title = messageV3.getTitle();
        message.content = messageV3.getContent();
        message.taskId = messageV3.getTaskId();
        // The map is wrapped in a new JSONObject and printed, so an empty map gives the text {}
        // rather than null.
        message.selfDefineContentString = new JSONObject(messageV3.getParamsMap()).toString();
        return message;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + taskId + StringDecoder._se_v1("").intern() + title
                + StringDecoder._se_v1("").intern() + content + StringDecoder._se_v1("").intern() + selfDefineContentString;
    }
}
