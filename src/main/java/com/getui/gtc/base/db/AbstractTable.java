/*
 * Base for one table: subclasses give its create statement and name. The helper set by
 * DbManager.init serves every query, update and replace on that name.
 */
package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 表：建表语句与表名由子类给出，数据库由 {@link DbManager} 关联
 */
public abstract class AbstractTable {

    /**
     * Stays null until DbManager.init registers this table, so any data call before then throws
     * NullPointerException.
     */
    SQLiteOpenHelper helper;

    public abstract String createSql();

    public abstract String getTableName();

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(getTableName(), values, whereClause, whereArgs);
    }

    public long replace(String nullColumnHack, ContentValues values) {
        // Inserts the row, or replaces an existing one on a unique conflict; the result is the new
        // row id, or -1 on error.
        return helper.getWritableDatabase().replace(getTableName(), nullColumnHack, values);
    }
}
