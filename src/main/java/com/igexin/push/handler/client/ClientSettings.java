/*
 * Eagerly created singleton holding one volatile flag, false until set and readable across threads
 * without locking.
 */
package com.igexin.push.handler.client;

// The client's stored switch for its network watchdog.
public final class ClientSettings {
    private static final ClientSettings instance = new ClientSettings();
    public volatile boolean enabled;

    public static ClientSettings getInstance() {
        return instance;
    }
}
