/*
 * Saves the data center list text under ConfigManager.KEY_IDC_CONFIG when it runs, and at the next
 * start onDbOpen resolves it into the config server url.
 */
package com.igexin.push.config;

import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.db.DbTask;

// Writes the data center list the server handed down.
public final class IdcConfigTask extends DbTask {
    final ConfigManager owner;
    final String idcConfig;

    public IdcConfigTask(ConfigManager owner, String idcConfig) {
        this.owner = owner;
        this.idcConfig = idcConfig;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, ConfigManager.KEY_IDC_CONFIG, idcConfig);
    }
}
