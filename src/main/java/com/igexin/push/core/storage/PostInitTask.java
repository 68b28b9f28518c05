/*
 * Hands the session database to its owning store's onDbDowngrade when the scheduler runs it, so
 * all the rewriting happens there.
 */
package com.igexin.push.core.storage;

import com.igexin.push.db.DbTask;

// Writes back all values the client holds once its tables were made again.
public final class PostInitTask extends DbTask {
    final PushDbStore owner;

    public PostInitTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        owner.onDbDowngrade(database);
    }
}
