/*
 * Creates the single PreferenceStore when Holder is first used; ClientState and PermissionManager
 * read it.
 */
package com.zx.sync;

/**
 * Holds the client's one store.
 */
public class StorageManager {
    public static final class Holder {
        public static final StorageManager instance = new StorageManager();
    }

    public final PreferenceStore store = new PreferenceStore();
}
