package com.igexin.push.core;

import android.content.Context;

/**
 * The push client's run-time state and settings.
 */
public class PushConfig {
    public static Context context;
    public static String ac;
    public static String clientId;
    public static String deviceId;
    public static String imei;
    public static String dimValue;
    public static long timestamp;
    public static byte[] sessionKey;
    public static String rc4Key;
    public static String encryptKey;
    public static String storageKey;
    public static byte[] xorKey;
    public static String buildBlacklist;
    public static String buildInfo;
    public static volatile boolean sdkReady;
    public static volatile boolean pendingUpload;
    public static int wifiState;
    public static int screenState;
}
