/*
 * ConfigParser fills the two upload fields, while POLL_INTERVAL_MS is a fixed 60000 ms, one
 * minute.
 */
package com.igexin.push.config;

// Settings of the push client's uploads and polling, handed down with the server's config.
public class ServerConfig {
    public static final long POLL_INTERVAL_MS = 60000L;
    public static boolean biUploadEnabled = true;
    // seconds an upload waits while the client has no id yet
    public static int biUploadDelay = 60;
}
