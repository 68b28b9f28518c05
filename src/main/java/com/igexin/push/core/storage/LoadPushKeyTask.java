/*
 * Database task that calls PushDbStore.loadPushKey with the task's database when the executor runs
 * it.
 */
package com.igexin.push.core.storage;

import com.igexin.push.db.DbTask;

// Reads back the cipher key written before it.
public final class LoadPushKeyTask extends DbTask {
    final PushDbStore owner;

    public LoadPushKeyTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.loadPushKey(database);
    }
}
