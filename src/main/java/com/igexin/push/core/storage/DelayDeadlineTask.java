/*
 * Database task that saves PushConfig.delayDeadline as text under key 16 through
 * PushDbStore.putString, reading the value when the task runs, not when it was made.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the time until which pushes are held back.
public final class DelayDeadlineTask extends DbTask {
    final PushDbStore owner;

    public DelayDeadlineTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        PushDbStore.putString(database, 16, String.valueOf(PushConfig.delayDeadline));
    }
}
