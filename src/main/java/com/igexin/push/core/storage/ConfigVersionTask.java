/*
 * Database task that saves PushConfig.configVersion under key 13 through PushDbStore.putString,
 * reading the value when the task runs.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the version of the server's config.
public final class ConfigVersionTask extends DbTask {
    final PushDbStore owner;

    public ConfigVersionTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 13, PushConfig.configVersion);
    }
}
