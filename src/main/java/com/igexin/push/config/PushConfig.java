/*
 * Static settings the push server hands down, each holding its default until a config sets it.
 * They are plain public fields without a lock, written by ClientSwitches, ConfigManager and the
 * core, and read wherever a switch is needed. Sizes are in kilobytes where the name ends in Kb,
 * and in bytes for the packet threshold.
 */
package com.igexin.push.config;

/**
 * Settings the push server hands down; the push client's run-time state (core.PushConfig)
 * extends it, so both read each setting under one name.
 */
public class PushConfig {
    public static boolean dimEnabled;
    public static String brandBlacklist;
    // a host probe may read the socket's address the plain way
    public static boolean allowHostAddressFallback = true;
    public static int httpBodyMaxKb = 100;
    public static int maxUploadSizeKb = 100;
    // a data packet from this many bytes on is sent compressed
    public static int largePacketThreshold = 1024;

    /**
     * ClientSwitches.applyConfig sets pushEnabled and notificationEnabled together.
     */
    public static boolean pushEnabled = true;
    public static boolean debugEnabled;
    public static String configVersion;
    // 0 once push has been stopped
    public static int pushStatus = 1;
    public static int maxRetryCount = 3;

    public static boolean reportEnabled = true;
    public static boolean logUploadEnabled;
    public static boolean notificationEnabled = true;
    public static boolean statisticsEnabled = true;
    public static boolean locationEnabled;
    public static boolean wakeupEnabled;
    public static boolean guardEnabled;
    public static boolean keepAliveEnabled = true;
    public static int reportLevel;
    public static long reportInterval;
    public static int retryLimit;
    public static long retryDelay;
    public static long socketTimeout;
    public static long connectTimeout;
    public static String serverAddress;
    public static boolean sslEnabled;
    public static String backupAddress;
    public static String fallbackAddress;
    public static boolean cacheEnabled;
    public static long cacheExpiry;
    public static int cacheLimit;
    public static int batchSize;
    public static boolean compressEnabled;
    /**
     * ConfigManager.onDbOpen loads this from the database at start, and SyncEnabledTask saves it
     * there.
     */
    public static boolean syncEnabled;
    public static String syncAddress;
    public static long syncInterval;
    public static boolean dnsEnabled;
    public static boolean checksumEnabled;
    public static boolean uploadEnabled;
    public static long uploadInterval;
    public static boolean analyticsEnabled;
    public static boolean crashReportEnabled;
    public static long sessionTimeout;
    public static int sessionLimit;
    public static boolean badgeEnabled;
    public static boolean vibrateEnabled = true;
    public static boolean lightsEnabled = true;
    public static boolean foregroundEnabled;
    public static boolean silentEnabled;
    public static String channelName;
    public static boolean channelEnabled;
    public static boolean deviceInfoEnabled;
    public static int deviceLimit;
    public static boolean appListEnabled;
    public static int appListLimit;
    public static boolean permissionCheckEnabled;
}
