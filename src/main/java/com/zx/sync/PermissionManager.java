/*
 * Both answers read the shared ClientState. isShutdown is false until the client has loaded,
 * whatever the stored flag, and the flag counts as on (1) when none was ever stored.
 */
package com.zx.sync;

/**
 * Says whether the client may be used: loaded from storage, and not switched off (flag 0).
 */
public class PermissionManager {
    public static final class Holder {
        public static final PermissionManager INSTANCE = new PermissionManager();
    }

    public boolean isInitialized() {
        return ClientState.loaded;
    }

    public boolean isShutdown() {
        return ClientState.loaded && StorageManager.Holder.instance.store.getFlag() == 0;
    }
}
