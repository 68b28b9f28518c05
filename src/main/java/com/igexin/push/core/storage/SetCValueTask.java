package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the time the session started.
public final class SetCValueTask extends DbTask {
    final PushDbStore owner;

    public SetCValueTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 60, String.valueOf(PushConfig.sessionStartTime));
    }
}
