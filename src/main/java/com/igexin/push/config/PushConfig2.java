package com.igexin.push.config;

public class PushConfig2 {
    public static Boolean debugMode;

    public static void setDebugMode(Boolean debugMode) {
        PushConfig2.debugMode = debugMode;
    }

    // the switches a config action of the server sets
    public static void applyConfig(boolean notifyEnabled, boolean pushEnabled) {
        PushConfig.notificationEnabled = notifyEnabled;
        PushConfig.pushEnabled = pushEnabled;
    }
}
