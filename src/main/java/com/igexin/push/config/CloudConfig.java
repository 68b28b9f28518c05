/*
 * Holds the storage switch as one static string, which is null until something sets it.
 */
package com.igexin.push.config;

public class CloudConfig {
    // the storage switch code and the scene it applies to
    public static String storageSwitch;
}
