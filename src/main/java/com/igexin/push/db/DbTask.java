/*
 * Base for writes to the session database: onCreate binds the handle that the ClientSession
 * singleton holds, so a subclass can use database only in execute, after onCreate has run, and
 * every such task reports the same type code.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.common.base.task.Task;
import com.igexin.push.core.ClientSession;

// A write to the push client's database, run by the task scheduler on the session's database.
public abstract class DbTask extends Task {
    public static final int TYPE = -2147483630;
    public SQLiteDatabase database;
    public ContentValues values;

    public DbTask() {
        super(0);
    }

    public DbTask(ContentValues values) {
        this();
        this.values = values;
    }

    @Override
    public void onCreate() {
        // Read when the task is created, not when it is constructed, so a task built before the
        // session opened still gets the current handle.
        database = ClientSession.Holder.getInstance().database.database;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
