/*
 * Stores the session id given at construction under key 3 through PushDbStore.putString, on the
 * database that DbTask.onCreate took from the session.
 */
package com.igexin.push.core.storage;

import com.igexin.push.db.DbTask;

// Writes a new session id.
public final class SessionIdTask extends DbTask {
    final PushDbStore owner;
    final String sessionId;

    public SessionIdTask(PushDbStore owner, String sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 3, sessionId);
    }
}
