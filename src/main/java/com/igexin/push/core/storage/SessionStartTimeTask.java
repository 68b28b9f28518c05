/*
 * Reads PushConfig.sessionStartTime when execute runs, not when the task is built, and stores it
 * as a decimal string under key 60.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the time the session started.
public final class SessionStartTimeTask extends DbTask {
    final PushDbStore owner;

    public SessionStartTimeTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 60, String.valueOf(PushConfig.sessionStartTime));
    }
}
