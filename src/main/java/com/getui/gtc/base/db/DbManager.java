/*
 * Keeps, for each database class, a map from table class to table instance. init creates the
 * database and table objects by reflection and builds one SQLiteOpenHelper shared by all of them;
 * getTable later looks a table up. Both methods synchronize on the class, so concurrent init calls
 * cannot create two entries.
 */
package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按数据库类创建数据库，首次打开时执行各表的建表语句
 */
public final class DbManager {

    private static final Map<Class<?>, Map<Class<?>, AbstractTable>> databases = new HashMap<>();

    public static synchronized void init(Context context, Class<? extends AbstractDb> dbClass,
                                         Class<? extends AbstractTable>... tableClasses) throws Exception {
        // A second init for the same database class returns early, even when it lists other table
        // classes.
        if (databases.containsKey(dbClass)) {
            return;
        }
        // Each class needs an accessible no-argument constructor. Any failure propagates before
        // anything is recorded, so init can be retried.
        AbstractDb db = dbClass.newInstance();
        final Map<Class<?>, AbstractTable> tables = new HashMap<>();
        for (Class<? extends AbstractTable> tableClass : tableClasses) {
            tables.put(tableClass, tableClass.newInstance());
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, db.getDbName(), null, db.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                for (AbstractTable table : tables.values()) {
                    database.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
        for (AbstractTable table : tables.values()) {
            table.helper = helper;
        }
        databases.put(dbClass, tables);
    }

    public static synchronized <T extends AbstractTable> T getTable(Class<? extends AbstractDb> dbClass, Class<T> tableClass) {
        Map<Class<?>, AbstractTable> tables = databases.get(dbClass);
        // Returns null when the database was never initialized or the table class was not listed.
        return tables != null ? tableClass.cast(tables.get(tableClass)) : null;
    }
}
