/*
 * ConfigParser fills the silent window and the three lists, while expireTime is saved by
 * ConfigManager's task and reloaded at start.
 */
package com.igexin.push.config;

/**
 * Time windows and lists the push server hands down.
 */
public class RemoteConfig {
    public static long expireTime;
    public static int silentStartHour;
    public static int silentDuration;
    public static String prefixList;
    public static String keywordList;
    public static String brandVersionRules;
    // seconds the server has to acknowledge a packet
    public static int ackTimeout;
}
