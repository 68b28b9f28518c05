/*
 * Names the database for AbstractDb and fixes its schema version at 1.
 */
package com.getui.gtc.dim.db;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.db.AbstractDb;

public class DimDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return H299b8be0._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
