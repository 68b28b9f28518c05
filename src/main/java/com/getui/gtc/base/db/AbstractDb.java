/*
 * Subclasses supply the database file name and schema version that DbManager.init uses.
 */
package com.getui.gtc.base.db;

/**
 * 数据库描述：名称与版本
 */
public abstract class AbstractDb {

    public abstract String getDbName();

    public abstract int getVersion();
}
