/*
 * Built from a JSON string. Unreadable JSON gives an empty object, so the fields fall back to
 * optInt's 0 and optString's empty string instead of failing. unpackToJson writes the same three
 * keys back. The message id is not part of the JSON and must be set through setMsgId.
 */
package com.vivo.push.model;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pass-through message: content for the app itself, read from the push app's JSON.
 */
public final class UnvarnishedMessage {
    private static final String KEY_TARGET_TYPE = StringDecoder._se_v1("").intern();
    private static final String KEY_TARGET_CONTENT = StringDecoder._se_v1("").intern();
    private static final String KEY_MESSAGE = StringDecoder._se_v1("").intern();

    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;

    public UnvarnishedMessage(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        // A missing or non-numeric target type reads as 0.
        this.targetType = object.optInt(KEY_TARGET_TYPE);
        this.tragetContent = object.optString(KEY_TARGET_CONTENT);
        this.message = object.optString(KEY_MESSAGE);
    }

    public String unpackToJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TARGET_TYPE, this.targetType);
            object.put(KEY_TARGET_CONTENT, this.tragetContent);
            // A null content or message leaves its key out, because JSONObject.put removes a key
            // when given null.
            object.put(KEY_MESSAGE, this.message);
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }

    public long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public String getTragetContent() {
        return this.tragetContent;
    }

    public String getMessage() {
        return this.message;
    }
}
