/*
 * Holds the debug mode flag, a boxed Boolean that stays null until it is set, and copies two
 * switches from a server config action into PushConfig.
 */
package com.igexin.push.config;

public class ClientSwitches {
    public static Boolean debugMode;

    public static void setDebugMode(Boolean debugMode) {
        ClientSwitches.debugMode = debugMode;
    }

    // the switches a config action of the server sets
    public static void applyConfig(boolean notifyEnabled, boolean pushEnabled) {
        PushConfig.notificationEnabled = notifyEnabled;
        PushConfig.pushEnabled = pushEnabled;
    }
}
