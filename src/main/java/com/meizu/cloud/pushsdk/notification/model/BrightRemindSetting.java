/*
 * Parses one flag from JSON.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Whether the notification waits for the screen to be on.
 */
public class BrightRemindSetting implements Serializable {
    private boolean isBrightRemind;

    public static BrightRemindSetting parse(JSONObject json) {
        BrightRemindSetting setting = new BrightRemindSetting();
        if (json != null) {
            // A missing key or a null object leaves the flag false, so the notification does not
            // wait for the screen.
            setting.isBrightRemind = json.optBoolean(StringDecoder._se_v1("").intern());
        }
        return setting;
    }

    public boolean getIsBrightRemind() {
        return isBrightRemind;
    }
}
