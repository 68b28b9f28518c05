/*
 * Wraps one SQLite database that the constructor opens, and turns parallel arrays of column names
 * and values into the selection and bound arguments that Android's query, update and delete take.
 * One query form takes a ready selection string, the other builds it from columns; insert passes
 * its values straight through, and close releases the handle every method shares.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

// Access to the push client's database; a where clause is given as columns matched to values.
public class CursorDb {
    public final SQLiteDatabase database;

    public CursorDb(Context context) {
        // Opens or creates the database in the app's private storage once per instance; the handle
        // stays open until close.
        database = context.openOrCreateDatabase(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE, null);
    }

    /**
     * Appends each column with a fixed suffix and puts a fixed separator between entries, so
     * whereValues must list their values in the same order as whereColumns. Null columns give a
     * null selection, which makes update and delete touch every row and query return every row.
     */
    private static String where(String[] columns) {
        if (columns == null) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                where.append(StringDecoder._se_v1("").intern());
            }
            where.append(columns[i]).append(StringDecoder._se_v1("").intern());
        }
        return where.toString();
    }

    /**
     * The selection is used as given, with no bound arguments, so any values must already be
     * written into it.
     */
    public Cursor query(String table, String[] columns, String selection) {
        return database.query(table, columns, selection, null, null, null, null);
    }

    public Cursor query(String table, String[] whereColumns, String[] whereValues, String[] columns, String orderBy) {
        return database.query(table, columns, where(whereColumns), whereValues, null, null, orderBy);
    }

    public long insert(String table, ContentValues values) {
        return database.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String[] whereColumns, String[] whereValues) {
        return database.update(table, values, where(whereColumns), whereValues);
    }

    public int delete(String table, String[] whereColumns, String[] whereValues) {
        return database.delete(table, where(whereColumns), whereValues);
    }

    /**
     * Takes a raw where clause with no arguments; a null clause deletes every row of the table.
     */
    public int deleteWhere(String table, String where) {
        return database.delete(table, where, null);
    }

    public void close() {
        database.close();
    }
}
