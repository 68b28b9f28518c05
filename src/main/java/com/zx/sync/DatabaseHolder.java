/*
 * Base class for a database owner. It holds one SQLiteOpenHelper, a map from TableHelper subclass
 * to instance, and an initialized flag. getHelper throws a RuntimeException naming the database
 * when no helper has been assigned yet.
 */
package com.zx.sync;

import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.H299b8be0;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DatabaseHolder {
    public SQLiteOpenHelper helper;
    /**
     * Starts false and is not changed here. The AtomicBoolean allows a compare-and-set from any
     * thread.
     */
    public AtomicBoolean initialized;
    /**
     * Keyed by concrete class, so each TableHelper type has at most one entry. The HashMap has no
     * synchronization of its own.
     */
    public Map<Class<? extends TableHelper>, TableHelper> providers;

    public DatabaseHolder() {
        this.providers = new HashMap();
        this.initialized = new AtomicBoolean(false);
    }

    public final SQLiteOpenHelper getHelper() {
        SQLiteOpenHelper openHelper = this.helper;
        if (openHelper == null) {
            throw new RuntimeException(MessageBuilder.create(H299b8be0._se_v1("").intern()).append(getDatabaseName()).append(H299b8be0._se_v1("").intern()).toString());
        }
        return openHelper;
    }

    public abstract String getDatabaseName();

    public abstract int getVersion();
}
