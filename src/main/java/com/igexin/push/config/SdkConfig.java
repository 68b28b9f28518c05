/*
 * Holds the model blacklist as one static string, which is null until set.
 */
package com.igexin.push.config;

public class SdkConfig {
    public static String modelBlacklist;
}
