/*
 * Database task that saves PushConfig.lastSyncTime as text under key 8 through
 * PushDbStore.putString, reading the value when the task runs.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the time of the last sync.
public final class LastSyncTimeTask extends DbTask {
    final PushDbStore owner;

    public LastSyncTimeTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 8, String.valueOf(PushConfig.lastSyncTime));
    }
}
