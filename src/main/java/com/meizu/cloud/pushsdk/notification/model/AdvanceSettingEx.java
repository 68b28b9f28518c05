/*
 * Parses an optional sound title from JSON.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The notification's own sound, by its title (a raw resource of the app).
 */
public class AdvanceSettingEx implements Serializable {
    private String soundTitle;

    public static AdvanceSettingEx parse(JSONObject json) {
        AdvanceSettingEx setting = new AdvanceSettingEx();
        if (json != null) {
            // The null fallback keeps soundTitle null when the key is missing, and it is also null
            // when json is null. Callers can therefore tell an absent title from an empty one.
            setting.soundTitle = json.optString(StringDecoder._se_v1("").intern(), null);
        }
        return setting;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
