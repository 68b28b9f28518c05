/*
 * The single shared owner of the IdStore, built from the provider context when the holder class is
 * first used.
 */
package com.getui.gtc.storage;

import com.getui.gtc.base.GtcProvider;

public final class StorageManager {

    public final IdStore idStore;

    private StorageManager() {
        idStore = new IdStore(GtcProvider.context());
    }

    public static final class Holder {
        private static final StorageManager INSTANCE = new StorageManager();

        public static StorageManager getInstance() {
            return INSTANCE;
        }
    }
}
