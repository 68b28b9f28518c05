/*
 * Opens a SQLite database through SQLiteOpenHelper and, when the database is first created, runs
 * one SQL statement built from the pairs in COLUMNS. onCreate builds and runs the statement while
 * holding LOCK. onUpgrade does nothing, so the statement only ever runs for a new database.
 */
package com.xiaomi.push.a;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.H299b8be0;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Twelve entries, read as six pairs; entries 10 and 11 come from the two locals, and the array
     * order sets the order in the statement.
     */
    private static final String[] COLUMNS;
    /**
     * Passed to SQLiteOpenHelper as the schema version; since onUpgrade is empty, raising it
     * leaves existing databases unchanged.
     */
    private static int version = 1;
    /**
     * A public lock, held while onCreate builds and runs the statement.
     */
    public static final Object LOCK = new Object();

    static {
        String[] strArr = new String[12];
        String lastColumn = H299b8be0._se_v1("").intern();
        String lastColumnType = H299b8be0._se_v1("").intern();
        strArr[0] = H299b8be0._se_v1("").intern();
        strArr[1] = H299b8be0._se_v1("").intern();
        strArr[2] = H299b8be0._se_v1("").intern();
        strArr[3] = H299b8be0._se_v1("").intern();
        strArr[4] = H299b8be0._se_v1("").intern();
        strArr[5] = H299b8be0._se_v1("").intern();
        strArr[6] = H299b8be0._se_v1("").intern();
        strArr[7] = H299b8be0._se_v1("").intern();
        strArr[8] = H299b8be0._se_v1("").intern();
        strArr[9] = H299b8be0._se_v1("").intern();
        strArr[10] = lastColumn;
        strArr[11] = lastColumnType;
        COLUMNS = strArr;
    }

    public DatabaseHelper(Context context) {
        // The database file name is decoded on each construction; the null argument selects the
        // default cursor factory.
        super(context, H299b8be0._se_v1("").intern(), null, version);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        synchronized (LOCK) {
            try {
                // The statement is a decoded prefix, then the pairs, then a decoded suffix.
                StringBuilder sb = new StringBuilder(H299b8be0._se_v1("").intern());
                String[] strArr = COLUMNS;
                // Entries are consumed in pairs
                for (int i = 0; i < strArr.length - 1; i += 2) {
                    // A separator goes before every pair except the first. With 12 entries, i
                    // takes 0, 2, ..., 10, which gives six pairs and five separators.
                    if (i != 0) {
                        sb.append(H299b8be0._se_v1("").intern());
                    }
                    sb.append(strArr[i]);
                    // A decoded piece joins the two entries of each pair.
                    sb.append(H299b8be0._se_v1("").intern());
                    sb.append(strArr[i + 1]);
                }
                sb.append(H299b8be0._se_v1("").intern());
                db.execSQL(sb.toString());
            } catch (SQLException e) {
                // A failing statement is logged and not rethrown.
                com.xiaomi.channel.commonutils.logger.Logger.logException(e);
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
