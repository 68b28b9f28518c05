/*
 * Holds the push client's run-time state as public static fields that other classes read and write
 * directly: identity and key material, connection and screen flags, timers, manifest settings, the
 * server session and the maps of running push tasks. Because it extends the config base class,
 * server settings such as pushEnabled and pushStatus are reached through the same class name.
 * setSessionTime keeps clientId tied to sessionTime, and reload stops push once the server's
 * switch is off. The task maps are keyed by the string PushActionHandler.buildTaskKey makes from a
 * task id and a message id.
 */
package com.igexin.push.core;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.common.util.HashUtil;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push client's run-time state and settings; the settings the server hands down
 * (pushEnabled, debugEnabled, configVersion, ...) live in the class it extends.
 */
public class PushConfig extends com.igexin.push.config.PushConfig {
    public static final String TAG = StringDecoder._se_v1("").intern();

    public static Context context;
    public static String receiverPermission;
    public static String clientId;
    public static String cachedClientId;
    public static String deviceId;
    public static String imei;
    public static String dimValue;
    public static long timestamp;
    public static byte[] sessionKey;
    // the RC4 key of the stored values, files and bodies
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
    /**
     * This and the other volatile flags may be written on one thread and read on another; volatile
     * makes each write visible to the next reader, but a check followed by a write is still not
     * atomic.
     */
    public static volatile boolean lastNetworkState;
    public static boolean localMode;
    public static boolean reuseConnection;
    // the delay of the next connection check or heartbeat
    public static volatile long heartbeatDelay;
    // the network watchdog's first check after its start
    public static long checkIntervalMs = 1000L;
    public static long lastReconnectTime;
    public static long lastRefreshCheckTime;

    /**
     * heartbeatDelay is volatile, so the next reader sees the new delay without a lock.
     */
    public static void setHeartbeatDelay(long heartbeatDelay) {
        PushConfig.heartbeatDelay = heartbeatDelay;
    }

    public static volatile boolean sdkReady;
    public static volatile boolean pendingUpload;
    public static int wifiState;
    public static int screenState;
    // whether the device had a network at the last check
    public static volatile boolean networkAvailable;

    // the app, from its manifest
    public static String appId;
    public static String appKey;
    public static String appName;
    public static String packageName;
    public static String broadcastPermission;
    public static String channelId;
    public static String sdkVersionCode;
    public static String clientTag;
    public static String clientPrefixExtra;
    public static String funList;
    public static String urlParam;
    public static String defaultKey = StringDecoder._se_v1("").intern();
    public static String expectedTag;
    public static String replacementTag;
    public static String reportIdentity;

    // the session with the push server
    public static long sessionTime;
    public static long sessionTimestamp;
    public static long sessionStartTime;
    public static String sessionId;
    public static String signature;
    public static String deviceToken;
    public static String installId;
    public static String cid;
    public static String extraInfo;
    public static String tagList;
    public static String vendorId;
    public static String vendorToken;
    // the access points the server named, and the backup ones
    public static String apConfig;
    public static String aqConfig;
    public static String backupAppKey;
    public static String currentMode;
    public static String previousMode;
    public static String remoteConfig;
    public static String localConfig;
    public static volatile boolean activated;
    public static volatile boolean registered;
    /**
     * Starts true; the service counts as enabled until some code clears it.
     */
    public static boolean serviceEnabled = true;
    public static int pushMode;
    public static int channelMode;
    /**
     * Starts at -1 rather than the int default of 0, and keeps it until a status is assigned.
     */
    public static int statusCode = -1;
    public static int rapidRunCount;
    public static long reconnectInterval;
    public static long delayDeadline;
    public static long lastCheckTime;
    public static long lastSyncTime;
    public static long lastSendTime;
    public static long lastUpdateTime;
    public static long lastBiUploadTime;
    public static long configTime;
    public static long cleanupTime;
    public static long lockTime;

    // the push messages being run, by task key, and their notifications
    public static final Map<String, PushTaskBean> pushTaskBeans = new ConcurrentHashMap<>();
    public static final Map<String, Integer> actionNotificationIds = new ConcurrentHashMap<>();
    /**
     * Plain HashMaps, unlike the two ConcurrentHashMaps above, so code that reaches them from more
     * than one thread must lock around them itself.
     */
    public static final Map<String, HashSet<String>> groupTaskIds = new HashMap<>();
    public static final Map<String, Integer> groupNotificationIds = new HashMap<>();

    // the client id is derived from the session the server assigned
    public static void setSessionTime(long sessionTime) {
        PushConfig.sessionTime = sessionTime;
        // sessionTime is stored first and clientId is then recomputed from its decimal text, so
        // every session change also changes clientId; for a sessionTime of 42 the hash input is
        // the string "42".
        clientId = HashUtil.hash(String.valueOf(sessionTime));
    }

    // the next reconnect waits this long; the backoff grows from here
    public static void setReconnectDelay(long reconnectDelay) {
        // Only stores the value in reconnectInterval; nothing reconnects here.
        reconnectInterval = reconnectDelay;
    }

    // applies the push switch after the server changed it
    public static void reload() {
        // pushEnabled and pushStatus come from the base class; the stop action, with 0 as its
        // argument, is sent only when push is off and pushStatus is not 0, so with pushStatus at 0
        // nothing is sent.
        if (!pushEnabled && pushStatus != 0) {
            CoreManager.handleAction(CoreManager.ACTION_STOP, 0);
        }
    }
}
