package com.igexin.push.core.storage;

import com.igexin.push.db.DbTask;

// Reads back the cipher key written before it.
public final class ScheduleCertTask extends DbTask {
    final PushDbStore owner;

    public ScheduleCertTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.loadPushKey(database);
    }
}
