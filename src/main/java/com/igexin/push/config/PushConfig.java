package com.igexin.push.config;

/**
 * Settings the push server hands down.
 */
public class PushConfig {
    public static boolean dimEnabled;
    public static String brandBlacklist;
    public static int httpBodyMaxKb = 100;
    public static int maxUploadSizeKb = 100;
}
