package com.igexin.push.config;

public class PushConfig2 {
    public static Boolean debugMode;

    public static void setDebugMode(Boolean debugMode) {
        PushConfig2.debugMode = debugMode;
    }
}
