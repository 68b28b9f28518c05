/*
 * Parses a message's alert flags from JSON into a NotifyType, which BaseNotification turns into
 * the notification's sound, lights and vibration defaults.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How a notification alerts: sound, lights, vibration.
 */
public class AdvanceSetting implements Serializable {
    /**
     * Final and created here, so getNotifyType never returns null.
     */
    private final NotifyType notifyType = new NotifyType();

    public static AdvanceSetting parse(JSONObject json) {
        AdvanceSetting setting = new AdvanceSetting();
        // A null object keeps all three flags on, and each missing key also defaults to true.
        // Example: an object that gives only sound false yields lights and vibrate on.
        if (json != null) {
            setting.notifyType.setSound(json.optBoolean(StringDecoder._se_v1("").intern(), true));
            setting.notifyType.setLights(json.optBoolean(StringDecoder._se_v1("").intern(), true));
            setting.notifyType.setVibrate(json.optBoolean(StringDecoder._se_v1("").intern(), true));
        }
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public static class NotifyType implements Serializable {
        /**
         * Every flag starts on, so a plain new AdvanceSetting alerts with sound, lights and
         * vibration.
         */
        private boolean sound = true;
        private boolean lights = true;
        private boolean vibrate = true;

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }
}
