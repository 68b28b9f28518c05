package com.igexin.push.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

// Read access to the push client's database.
public class CursorDb {
    private final SQLiteDatabase database;

    public CursorDb(Context context) {
        database = context.openOrCreateDatabase(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE, null);
    }

    public Cursor query(String table, String[] columns, String selection) {
        return database.query(table, columns, selection, null, null, null, null);
    }

    public void close() {
        database.close();
    }
}
