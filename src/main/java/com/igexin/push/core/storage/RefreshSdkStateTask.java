/*
 * Calls the static PushDbStore.refreshSdkState when the scheduler runs it; the database that
 * DbTask.onCreate bound is not passed along.
 */
package com.igexin.push.core.storage;

import com.igexin.push.db.DbTask;

// Writes the client's id files again from its stored values.
public final class RefreshSdkStateTask extends DbTask {
    final PushDbStore owner;

    public RefreshSdkStateTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.refreshSdkState();
    }
}
