/*
 * Database task that applies the given column values to the rows whose id matches, run through the
 * inherited DbTask execute hook.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.db.DbTask;

public final class UpdateTask extends DbTask {
    final OutgoingMessageStore owner;
    final long id;

    public UpdateTask(OutgoingMessageStore owner, ContentValues values, long id) {
        super(values);
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void execute() throws Exception {
        // The id goes in as the one selection argument in string form, rather than being
        // concatenated into the where clause.
        database.update(StringDecoder._se_v1("").intern(), values, StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
    }
}
