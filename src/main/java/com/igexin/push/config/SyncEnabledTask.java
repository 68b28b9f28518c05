/*
 * Saves the sync switch as the text "true" or "false" under ConfigManager.KEY_SYNC_ENABLED, and at
 * the next start onDbOpen parses it back into PushConfig.syncEnabled.
 */
package com.igexin.push.config;

import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.db.DbTask;

// Writes the sync switch of the server's config.
public final class SyncEnabledTask extends DbTask {
    final ConfigManager owner;
    final boolean syncEnabled;

    public SyncEnabledTask(ConfigManager owner, boolean syncEnabled) {
        this.owner = owner;
        this.syncEnabled = syncEnabled;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, ConfigManager.KEY_SYNC_ENABLED, String.valueOf(syncEnabled));
    }
}
