/*
 * Reads PushConfig.statusCode when execute runs, not when the task is built, and stores it as a
 * decimal string under key 67.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the status code the server last gave.
public final class StatusCodeTask extends DbTask {
    final PushDbStore owner;

    public StatusCodeTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 67, String.valueOf(PushConfig.statusCode));
    }
}
