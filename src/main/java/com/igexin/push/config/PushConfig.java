package com.igexin.push.config;

/**
 * Settings the push server hands down.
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
}
