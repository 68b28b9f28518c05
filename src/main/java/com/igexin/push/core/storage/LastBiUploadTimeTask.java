/*
 * Database task that saves PushConfig.lastBiUploadTime as text under key 21 through
 * PushDbStore.putString, reading the value when the task runs.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the time of the last statistics upload.
public final class LastBiUploadTimeTask extends DbTask {
    final PushDbStore owner;

    public LastBiUploadTimeTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 21, String.valueOf(PushConfig.lastBiUploadTime));
    }
}
