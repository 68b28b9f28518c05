/*
 * Base class for one table, which reaches its database through the owning DatabaseHolder. Each
 * getter throws if the holder is unset, and otherwise delegates to the holder's SQLiteOpenHelper,
 * which throws in turn if that helper is unset.
 */
package com.zx.sync;

import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.H299b8be0;

public abstract class TableHelper {
    public DatabaseHolder helper;

    public abstract String getKey();

    public abstract String getTableName();

    /**
     * The default does nothing on a version change, and subclasses override it to migrate their
     * table.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final SQLiteDatabase getReadableDb() {
        if (this.helper != null) {
            return this.helper.getHelper().getReadableDatabase();
        }
        throw new RuntimeException(MessageBuilder.create(H299b8be0._se_v1("").intern()).append(getTableName()).append(H299b8be0._se_v1("").intern()).toString());
    }

    public final SQLiteDatabase getWritableDb() {
        if (this.helper != null) {
            return this.helper.getHelper().getWritableDatabase();
        }
        // This message is built only from fixed strings and does not include getTableName().
        throw new RuntimeException(H299b8be0._se_v1("").intern() + H299b8be0._se_v1("").intern() + H299b8be0._se_v1("").intern());
    }
}
