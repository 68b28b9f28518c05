/*
 * The base of all push task statuses: it parses the code, the message and a nested value object
 * from the server's JSON, and hands the value to the subclass through parseValue.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status of a push task: code and message, and the value of the server's answer.
 */
public abstract class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    /**
     * Bad JSON is logged and leaves code and message null. Missing keys give empty strings.
     */
    public BasicPushStatus(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optString(StringDecoder._se_v1("").intern());
            message = jsonObject.optString(StringDecoder._se_v1("").intern());
            JSONObject value = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
            if (value != null) {
                // Called from this constructor before subclass field initializers run, so a
                // subclass field given an initializer would overwrite what parseValue stored.
                parseValue(value);
            }
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public abstract void parseValue(JSONObject value);

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // A null code or message is printed as the text null.
        return code + StringDecoder._se_v1("").intern() + message;
    }
}
