/*
 * Parses whether a display window applies, along with its start and end.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The time window (milliseconds, as text) in which the notification is shown.
 */
public class TimeDisplaySetting implements Serializable {
    private boolean isTimeDisplay;
    private String startShowTime;
    private String endShowTime;

    public static TimeDisplaySetting parse(JSONObject json) {
        TimeDisplaySetting setting = new TimeDisplaySetting();
        // A null object leaves the flag false and both times null. A present object with a missing
        // time key gives an empty string instead, so callers must handle both cases.
        if (json != null) {
            setting.isTimeDisplay = json.optBoolean(StringDecoder._se_v1("").intern());
            setting.startShowTime = json.optString(StringDecoder._se_v1("").intern());
            setting.endShowTime = json.optString(StringDecoder._se_v1("").intern());
        }
        return setting;
    }

    public boolean isTimeDisplay() {
        return isTimeDisplay;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }
}
