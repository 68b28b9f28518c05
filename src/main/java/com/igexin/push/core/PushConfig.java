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
    // the socket to the push server is open
    public static volatile boolean connected;
    // the client has started and may connect
    public static volatile boolean initialized;
    public static volatile boolean lastNetworkState;
    public static boolean localMode;
    public static boolean reuseConnection;
    // the delay of the next connection check or heartbeat
    public static volatile long heartbeatDelay;
    // the network watchdog's first check after its start
    public static long checkIntervalMs = 1000L;
    public static long lastReconnectTime;
    public static long lastRefreshCheckTime;

    public static void setHeartbeatDelay(long heartbeatDelay) {
        PushConfig.heartbeatDelay = heartbeatDelay;
    }

    public static volatile boolean sdkReady;
    public static volatile boolean pendingUpload;
    public static int wifiState;
    public static int screenState;
    // whether the device had a network at the last check
    public static volatile boolean networkAvailable;
}
