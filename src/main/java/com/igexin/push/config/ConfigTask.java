/*
 * Saves the server's config text under ConfigManager.KEY_CONFIG when the task runs, and
 * ConfigManager.onDbOpen parses it back at the next start.
 */
package com.igexin.push.config;

import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.db.DbTask;

// Writes the config the server handed down.
public final class ConfigTask extends DbTask {
    final ConfigManager owner;
    final String config;

    public ConfigTask(ConfigManager owner, String config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, ConfigManager.KEY_CONFIG, config);
    }
}
