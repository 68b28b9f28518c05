package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the time of the last statistics upload.
public final class PushDbStore$25 extends DbTask {
    final PushDbStore owner;

    public PushDbStore$25(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 21, String.valueOf(PushConfig.lastBiUploadTime));
    }
}
