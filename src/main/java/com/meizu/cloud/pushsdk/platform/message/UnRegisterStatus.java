/*
 * Status of an unregister task: parseValue reads one flag from the nested value object.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

/**
 * The status of an unregister task: whether the app is unregistered.
 */
public class UnRegisterStatus extends BasicPushStatus {
    private boolean isUnRegisterSuccess;

    public UnRegisterStatus() {
    }

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        // A missing key, or a status with no value object, leaves the flag false.
        isUnRegisterSuccess = value.optBoolean(StringDecoder._se_v1("").intern());
    }

    public void setIsUnRegisterSuccess(boolean isUnRegisterSuccess) {
        this.isUnRegisterSuccess = isUnRegisterSuccess;
    }

    @Override
    public String toString() {
        return super.toString() + isUnRegisterSuccess;
    }
}
